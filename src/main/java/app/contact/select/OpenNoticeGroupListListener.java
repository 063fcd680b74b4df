/*
 * Opens NoticeGroupListActivity for the group shown by NoticeGroupDetailActivity. The group id and
 * a fixed mode value go in as extras, and the list is started for a result with request code 1.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

public class OpenNoticeGroupListListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;

    public OpenNoticeGroupListListener(NoticeGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, NoticeGroupListActivity.class);
        intent.putExtra("notice_group_id", activity.group.getGroup_id());
        intent.putExtra("notice_group_is_del_mode", 3001);
        // Started for a result, so when the list closes it reports back to the detail activity
        // with request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
