/*
 * Runnable wrapper that lets a toast be posted to a handler; run shows a BottomToast with the
 * stored message.
 */
package app.notice.ui;

import app.widget.BottomToast;

public class ToastRunnable implements Runnable {

    public final String message;

    public ToastRunnable(NoticeMorePopupWindow owner, String message) {
        this.message = message;
    }

    @Override
    public void run() {
        BottomToast.prepare(message, 0).show();
    }
}
