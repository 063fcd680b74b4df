/*
 * Text watcher on the receipt note field; every edit copies the trimmed text into the activity's
 * emptyText field.
 */
package app.core.main.module.notice.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

/**
 * Keeps the receipt note of the chosen option in the activity while the user types it.
 */
public class ReceiptInfoTextWatcher implements TextWatcher {
    public final NoticeDetailActivity activity;

    public ReceiptInfoTextWatcher(NoticeDetailActivity activity) {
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
        // Runs on each change, so the field always matches the box; whitespace-only input stores
        // an empty string.
        activity.emptyText = s.toString().trim();
    }
}
