/*
 * Click handler for the received-notice tip. It hides the tip view, sets the
 * key_wx_service_tips_guide_flag preference to true (the same key WxServiceTipsCloseListener
 * writes), and opens NoticeSettingActivity from the fragment.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.database.LocalPrefs;

public class ReceivedNoticeTipsClickListener implements View.OnClickListener {
    public final MyReceivedNoticeFragment fragment;
    public final View view;

    public ReceivedNoticeTipsClickListener(MyReceivedNoticeFragment fragment, View view2) {
        this.fragment = fragment;
        this.view = view2;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        LocalPrefs.putBoolean("key_wx_service_tips_guide_flag", true);
        fragment.startActivity(new Intent(fragment.activity, NoticeSettingActivity.class));
    }
}
