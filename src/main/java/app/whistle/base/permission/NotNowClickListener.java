/*
 * Wraps an optional click listener: when the listener is null the click does nothing here, and
 * otherwise the same view is passed on.
 */
package app.whistle.base.permission;

import android.view.View;

/**
 * The permission dialog's "not now" button; the dialog closes itself, then the optional listener
 * runs.
 */
public class NotNowClickListener implements View.OnClickListener {
    public final View.OnClickListener listener;

    public NotNowClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
