/*
 * Text watcher that enables or disables a gift detail screen's action button depending on whether
 * the watched text is empty.
 */
package app.gift;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.gift.GiftDetailActivity;

/**
 * When composing a gift (type 3003) the send button is enabled once a receiver is shown.
 */
public class GiftNameWatcher implements TextWatcher {
    public final GiftDetailActivity activity;

    public GiftNameWatcher(GiftDetailActivity activity) {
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
        // Other gift types never touch the button. TextUtils.isEmpty checks length only, so a
        // single space still enables it and clearing the text disables it.
        if (activity.giftType == 3003) {
            activity.actionButton.setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
