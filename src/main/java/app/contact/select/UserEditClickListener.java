/*
 * On click, opens UserInfoEditActivity from the detail activity's mContext, with an intent that
 * carries no extras.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity;

public class UserEditClickListener implements View.OnClickListener {

    public final UserDetailInfoActivity activity;

    public UserEditClickListener(UserDetailInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mContext.startActivity(new Intent(activity.mContext, UserInfoEditActivity.class));
    }
}
