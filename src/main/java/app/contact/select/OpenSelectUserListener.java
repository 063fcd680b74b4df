/*
 * Opens SelectUserActivity for the group shown by NoticeGroupDetailActivity. The group id and the
 * JUMP_TO_SELECT_USER value 3 go in as extras, and the screen is started for a result with request
 * code 1.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

public class OpenSelectUserListener implements View.OnClickListener {

    public final NoticeGroupDetailActivity activity;

    public OpenSelectUserListener(NoticeGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SelectUserActivity.class);
        intent.putExtra("groupId", activity.group.getGroup_id());
        intent.putExtra("JUMP_TO_SELECT_USER", 3);
        // The result comes back to the detail activity under request code 1.
        activity.startActivityForResult(intent, 1);
    }
}
