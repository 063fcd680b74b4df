/*
 * Shows or hides the clear buttons for the time and location fields of the publish screen as their
 * text changes.
 */
package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class NoticePublishTextWatcher2 implements TextWatcher {
    public final NoticePublishActivity activity;

    public NoticePublishTextWatcher2(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both buttons are refreshed on every change, whichever field fired it. An empty field
        // hides its button and any text shows it.
        activity.timeCleanButton.setVisibility(TextUtils.isEmpty(activity.timeText.getText()) ? View.GONE : View.VISIBLE);
        activity.locationCleanButton.setVisibility(TextUtils.isEmpty(activity.locationEdit.getText().toString()) ? View.GONE : View.VISIBLE);
    }
}
