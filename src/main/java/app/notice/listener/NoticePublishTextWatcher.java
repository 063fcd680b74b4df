/*
 * Text watcher for the publish screen that re-evaluates the send button after each edit. The
 * button is enabled only when the title, content and receiver count text are all non-empty after
 * trimming, so whitespace alone counts as empty. The result is copied to sendWasEnabled, and the
 * before and during callbacks do nothing.
 */
package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public class NoticePublishTextWatcher implements TextWatcher {

    public final NoticePublishActivity activity;

    public NoticePublishTextWatcher(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        activity.sendButton.setEnabled(!TextUtils.isEmpty(activity.titleEdit.getText().toString().trim())
            && !TextUtils.isEmpty(activity.contentEdit.getText().toString().trim())
            && !TextUtils.isEmpty(activity.receiverCountText.getText().toString().trim()));
        activity.sendWasEnabled = activity.sendButton.isEnabled();
    }
}
