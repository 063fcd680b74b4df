/*
 * Click handler for the notice detail screen, built on ContinuousClickListener with the given
 * interval, that opens the profile of the activity's user bean, passing the activity's
 * hideSenderInfo flag and false.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.listener.ContinuousClickListener;

/**
 * NoticeDetailContinuousClickListener - 点击后打开用户信息资料。
 * Opens the user detail on click.
 */
public class NoticeDetailContinuousClickListener extends ContinuousClickListener {

    public final NoticeDetailActivity activity;

    public NoticeDetailContinuousClickListener(NoticeDetailActivity activity, int TIME_INTERVAL) {
        super(TIME_INTERVAL);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View view) {
        WhistleUtils.openUserDetail(activity.context, activity.userBean, activity.hideSenderInfo, false);
    }
}
