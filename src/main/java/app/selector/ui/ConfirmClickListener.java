/*
 * Throttled click handler for the selector's confirm button; it keeps the host fragment, and
 * intervalMillis is passed on to ThrottledClickListener.
 */
package app.selector.ui;

import app.selector.listener.ThrottledClickListener;

/**
 * Confirm button of the file selector; a click outside the throttle window refreshes the
 * selector's confirm state.
 */
public class ConfirmClickListener extends ThrottledClickListener {
    public final BaseFragment activity;

    public ConfirmClickListener(BaseFragment activity, int intervalMillis) {
        super(intervalMillis);
        this.activity = activity;
    }
}
