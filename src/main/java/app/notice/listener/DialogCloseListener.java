/*
 * Dismisses the save-receiver dialog fragment given at construction whenever the attached view is
 * clicked.
 */
package app.notice.listener;

import android.view.View;

public class DialogCloseListener implements View.OnClickListener {

    public final SaveReceiverDialogFragment dialog;

    public DialogCloseListener(SaveReceiverDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
