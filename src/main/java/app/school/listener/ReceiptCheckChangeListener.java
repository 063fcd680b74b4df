/*
 * Keeps the receipt screen's integer flag in step with one checkbox. Each toggle overwrites the
 * flag, so it holds only the latest state.
 */
package app.school.listener;

import android.widget.CompoundButton;

import com.fenvolix.school.activity.NoticeReceiptActivity;

/** Stores the checkbox state in {@code activity.checkedState} as 1 or 0. */
public class ReceiptCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final NoticeReceiptActivity activity;

    public ReceiptCheckChangeListener(NoticeReceiptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.activity.checkedState = isChecked ? 1 : 0;
    }
}
