/*
 * Handles the delete button in the confirmation popup. It empties the three text fields, clears
 * the item list and the item rows shown for it, hides the extra view, closes the popup and ends
 * the activity with a result and an empty intent.
 */
package app.school.listener;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/** Confirms notice-receipt deletion: clears all edits/items and finishes the activity. */
public class ReceiptDeleteConfirmListener implements View.OnClickListener {
    public final NoticeReceiptActivity activity;
    public final PopupWindow window;

    public ReceiptDeleteConfirmListener(NoticeReceiptActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        this.activity.firstEdit.setText("");
        this.activity.secondEdit.setText("");
        this.activity.thirdEdit.setText("");
        // The data list and its displayed rows are cleared together, so neither is left holding
        // stale items.
        this.activity.itemList.clear();
        this.activity.container.removeAllViews();
        this.activity.extraView.setVisibility(View.GONE);
        // The popup is closed before the activity finishes, so it is not left showing on a window
        // that is going away.
        this.window.dismiss();
        this.activity.setResult(-1, new Intent());
        this.activity.finish();
    }
}
