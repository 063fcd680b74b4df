/*
 * Close handler for the service tip that hides the tip view and sets
 * key_wx_service_tips_guide_flag to true, without opening settings as
 * ReceivedNoticeTipsClickListener does.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.database.LocalPrefs;

public class WxServiceTipsCloseListener implements View.OnClickListener {
    public final View view;

    public WxServiceTipsCloseListener(MyReceivedNoticeFragment fragment, View view2) {
        this.view = view2;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        LocalPrefs.putBoolean("key_wx_service_tips_guide_flag", true);
    }
}
