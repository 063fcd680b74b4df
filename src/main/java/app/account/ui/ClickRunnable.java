/*
 * Runnable that replays a click by calling the listener's onClickAction with the stored view on
 * whichever thread runs it.
 */
package app.account.ui;

import android.view.View;

public class ClickRunnable implements Runnable {

    public final BaseClickListener listener;

    public final View view;

    public ClickRunnable(BaseClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.onClickAction(view);
    }

}
