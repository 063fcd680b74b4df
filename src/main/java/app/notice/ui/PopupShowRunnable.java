/*
 * A runnable that shows the popup centred in the anchor view's window, with no offset, when it
 * runs. This lets the show be deferred by posting the runnable.
 */
package app.notice.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class PopupShowRunnable implements Runnable {
    public final PopupWindow popupWindow;
    public final View anchorView;

    public PopupShowRunnable(PublishState activity, PopupWindow popupWindow, View anchorView) {
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
