/*
 * Opens the notice detail screen when a received notice is clicked. The notice is passed as a Gson
 * JSON string under "message", and "canStore" is set to true.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.listener.ContinuousClickListener;

/**
 * 收到通知点击事件监听器
 */
public class ReceivedNoticeClickListener extends ContinuousClickListener {

    public final MyReceivedNoticeFragment fragment;

    public final NoticeBean notice;

    public ReceivedNoticeClickListener(MyReceivedNoticeFragment fragment, int time, NoticeBean notice) {

        super(time);
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onContinuousClick(View v) {
        // 跳转到通知详细界面
        Intent noticeIntent = new Intent(this.fragment.context, NoticeDetailActivity.class);
        noticeIntent.putExtra("message", WhistleUtils.gson.toJson(this.notice));
        noticeIntent.putExtra("canStore", true);
        // The fragment's context starts the activity, so it must be non-null when the click
        // arrives.
        this.fragment.context.startActivity(noticeIntent);
    }
}
