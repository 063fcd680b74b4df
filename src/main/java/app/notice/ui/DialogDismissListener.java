/*
 * Dismiss listener that, when the popup closes, also dismisses the given dialog, but only if the
 * dialog is still showing.
 */
package app.notice.ui;

import android.app.Dialog;
import android.widget.PopupWindow;

public class DialogDismissListener implements PopupWindow.OnDismissListener {
    public final Dialog dialog;

    public DialogDismissListener(PublishState popup, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
