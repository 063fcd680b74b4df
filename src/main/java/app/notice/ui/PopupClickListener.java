/*
 * Click handler that calls the popup's hideView on its content layout while the popup is showing;
 * clicks while it is hidden do nothing.
 */
package app.notice.ui;

import android.view.View;

public class PopupClickListener implements android.view.View.OnClickListener {
    public final NoticeMorePopupWindow popup;

    public PopupClickListener(NoticeMorePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if(popup.isShowing()){
            popup.hideView(popup.contentLayout);
        }
    }
}
