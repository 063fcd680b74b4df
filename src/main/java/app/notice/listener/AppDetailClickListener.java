/*
 * Opens the app detail screen for the app a system message refers to.
 * SystemMessageDelegate.convert creates one per row and passes itself and that row's notice. The
 * delegate's activity serves as the Intent context and starts the screen. The Intent carries the
 * notice's app id and a flag marking the launch as coming from system messages.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

public class AppDetailClickListener implements View.OnClickListener {
    public final SystemMessageDelegate adapter;
    public final NoticeBean notice;

    public AppDetailClickListener(SystemMessageDelegate adapter, NoticeBean notice) {
        this.adapter = adapter;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, AppDetailActivity.class);
        intent.putExtra("app_id", notice.getApp_id());
        intent.putExtra("KEY_FROM_SYS_MSG", true);
        adapter.activity.startActivity(intent);
    }
}
