/*
 * Click listener that dismisses the given share popup, whatever view was clicked.
 */
package lib.core.app.common.ui;

import android.view.View;

/**
 * The close button of the share sheet.
 */
public class PopupCloseClickListener implements View.OnClickListener {
    public final SharePopupWindow popup;

    public PopupCloseClickListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
