/*
 * Records the chosen radio option for the receipt screen as an array of text parts, then enables a
 * related view once any option is picked.
 */
package app.school.listener;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;

import com.fenvolix.school.activity.NoticeReceiptActivity;

import java.util.Objects;

/** Stores the checked option's text split on "/" and enables the given view. */
public class ReceiptRadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final NoticeReceiptActivity activity;
    public final View view;

    public ReceiptRadioCheckListener(NoticeReceiptActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        int flag = NoticeReceiptActivity.NOTICE_FLAG;
        Objects.requireNonNull(this.activity);
        // The checked id must refer to a RadioButton inside this group. For example, the label
        // "A/B/C" gives three parts and a label with no slash gives one. Trailing empty pieces are
        // dropped, so "A/" also gives one part.
        this.activity.selectedParts = ((RadioButton) group.findViewById(checkedId)).getText().toString().split("/");
        this.view.setEnabled(true);
    }
}
