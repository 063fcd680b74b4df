package app.chat.conversation;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.notice.util.AnalyticsHelper;

public class NoticePublishClickListener implements View.OnClickListener {
    public final FavoriteAppsFragment owner;

    public NoticePublishClickListener(FavoriteAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FavoriteAppsFragment fragment = this.owner;
        int i = FavoriteAppsFragment.NO_VALUE;
        Intent intent = new Intent(fragment.activity, NoticePublishActivity.class);
        this.owner.startActivity(intent);
        this.owner.morePopup.dismiss();

        AnalyticsHelper.onCountEventWithParams(this.owner.activity, "021", AnalyticsHelper.domainParams());
    }
}
