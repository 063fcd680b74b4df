/*
 * Keeps the announcement form's send button and length counters in step with the title and content
 * fields. It reads both fields on every change, so one instance can watch either field.
 */
package app.chat.group;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.chat.view.CreateGroupAnnounceActivity;

public class AnnounceTextWatcher implements TextWatcher {
    private final CreateGroupAnnounceActivity activity;

    public AnnounceTextWatcher(CreateGroupAnnounceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send is enabled only when both fields hold something besides whitespace: a title of "  "
        // trims to empty and disables it.
        activity.sendView.setEnabled(!TextUtils.isEmpty(activity.titleEdit.getText().toString().trim()) && !TextUtils.isEmpty(activity.contentEdit.getText().toString().trim()));
        // The counters use the untrimmed length, so that same title shows "2/40".
        activity.titleCountView.setText(activity.titleEdit.getText().toString().length() + "/40");
        activity.contentCountView.setText(activity.contentEdit.getText().toString().length() + "/500");
    }
}
