/*
 * Click handler for a popup on the notice detail screen. It builds the share link from the shown
 * notice's message id, puts the link on the clipboard, shows a short bottom toast and closes the
 * popup.
 */
package app.notice.listener;

import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.widget.BottomToast;

public class CopyMsgIdListener implements View.OnClickListener {
    public final NoticeDetailActivity activity;
    public final PopupWindow popupWindow;

    public CopyMsgIdListener(NoticeDetailActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        String url = WhistleUtils.buildNoticeShareUrl(this.activity.notice.getMsg_id());
        ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(url);
        BottomToast.makeText(this.activity.getApplicationContext(),
                R.string.copy_succeed, Toast.LENGTH_SHORT).show();
        this.popupWindow.dismiss();
    }
}
