/*
 * On click, opens the read-details screen for one announcement, passing its id under
 * "announce_id". The context must be able to start activities; the adapter passes its hosting list
 * activity.
 */
package app.chat.robot;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.module.chat.view.AnnounceReadDetailsActivity;

public class AnnounceReadClickListener implements View.OnClickListener{

    public final Context activity;
    public final GroupAnnounceBean bean;

    public AnnounceReadClickListener(Context activity, GroupAnnounceBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AnnounceReadDetailsActivity.class);
        intent.putExtra("announce_id", bean.getId());
        activity.startActivity(intent);
    }
}
