/*
 * Closes a dialog on the notice-receipt screen when clicked. It checks first that the dialog is
 * showing, so a click on a dialog that is already closed does nothing.
 */
package app.school.listener;

import android.app.Dialog;
import android.view.View;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/** Dismisses the dialog if it is showing. */
public class DialogDismissListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final Dialog dialog;

    public DialogDismissListener(NoticeReceiptActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
