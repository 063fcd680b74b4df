/*
 * Confirm handler for the delete dialog on the sent notice list: it asks the fragment to remove
 * the notice described by the params map, then stores false under the dialog's preference key.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.database.LocalPrefs;

import java.util.Map;

/**
 * 删除对话框确认监听器
 */
public class DeleteDialogConfirmListener implements View.OnClickListener {

    public final MySentNoticeFragment fragment;

    public final Map params;

    public DeleteDialogConfirmListener(MySentNoticeFragment fragment, Map params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        this.fragment.removeNotice(this.params);
        LocalPrefs.putBoolean("key_show_delete_mySend_dialog", false);
    }
}
