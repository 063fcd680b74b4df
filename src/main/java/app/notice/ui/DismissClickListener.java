/*
 * Click handler that closes a BottomMenuPopup's window; the popup sets it on its full-screen root
 * view.
 */
package app.notice.ui;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final BottomMenuPopup popup;

    public DismissClickListener(BottomMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
    }
}
