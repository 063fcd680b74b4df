/*
 * Applies the option chosen in a dialog to the receipt form. It fills the form from the text parts
 * stored on the activity, then closes the dialog.
 */
package app.school.listener;

import android.app.Dialog;
import android.view.View;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/** Fills the form from the selected parts, then dismisses the dialog. */
public class ReceiptFillClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final NoticeReceiptActivity activity;

    public ReceiptFillClickListener(NoticeReceiptActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // If the dialog is no longer showing, the click does nothing, and the item list and fields
        // stay unchanged.
        if (this.dialog.isShowing()) {
            // The item list is cleared even when no parts are stored. The container rows are
            // removed only when parts exist.
            this.activity.itemList.clear();
            if (this.activity.selectedParts != null) {
                this.activity.container.removeAllViews();
                // Parts go in by position. For example, {"A","B","C","D"} puts A and B into the
                // first and second fields and adds item rows for C and D. A single part leaves the
                // second field as it was.
                for (int i = 0; i < this.activity.selectedParts.length; i++) {
                    String text = this.activity.selectedParts[i];
                    if (i == 0) {
                        this.activity.firstEdit.requestFocus();
                        this.activity.firstEdit.setText(text);
                    } else if (i == 1) {
                        this.activity.secondEdit.requestFocus();
                        this.activity.secondEdit.setText(text);
                    } else {
                        this.activity.addItemView(text);
                    }
                }
                // Focus moves last to the container, away from the fields that took focus while
                // being filled.
                this.activity.container.requestFocus();
            }
            this.dialog.dismiss();
        }
    }
}
