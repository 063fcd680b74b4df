/*
 * Keeps the SMS edit button enabled exactly while the watched checkbox is checked, so unchecking
 * it disables the button again.
 */
package app.notice.listener;

import android.widget.CompoundButton;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

public final class NoticePublishCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final NoticePublishActivity activity;

    public NoticePublishCheckListener(NoticePublishActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.activity.editSmsButton.setEnabled(z);
    }
}
