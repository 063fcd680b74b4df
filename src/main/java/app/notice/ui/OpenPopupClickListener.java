package app.notice.ui;

import android.view.View;

/**
 * Despite its name, this only hides the popup, and only when it is showing.
 */
public class OpenPopupClickListener implements View.OnClickListener {

    public final NoticeMorePopupWindow popup;

    public OpenPopupClickListener(NoticeMorePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        if (popup.isShowing()) {
            popup.hideView(popup.contentLayout);
        }
    }

}
