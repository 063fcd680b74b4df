/*
 * Button handler for the delete tip dialog on the sent-notices screen. It resets the fragment's
 * refresh list view and stores false under key_show_delete_mySend_dialog in local preferences.
 */
package app.notice.listener;

import android.view.View;

import app.database.LocalPrefs;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

/**
 * 删除提示框的按钮事件，之后不再显示该提示框
 */
public class SentNoticeDialogClickListener implements View.OnClickListener {
    public final MySentNoticeFragment fragment;

    public SentNoticeDialogClickListener(MySentNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshListView.reset();
        LocalPrefs.putBoolean("key_show_delete_mySend_dialog", false);
    }
}
