/*
 * Click listener that starts the popup's slide-out on its content layout, which dismisses it
 * afterwards; taps while it is closed do nothing.
 */
package app.notice.ui;

import android.view.View;

/**
 * Hides the popup, and only when it is showing.
 */
public class HidePopupClickListener implements View.OnClickListener {

    public final NoticeMorePopupWindow popup;

    public HidePopupClickListener(NoticeMorePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.hideView(popup.contentLayout);
        }
    }

}
