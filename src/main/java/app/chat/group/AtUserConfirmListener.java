/*
 * Handles a tap on one member in the at-mention picker: it caches that member, then returns the
 * member's jid to the calling screen and closes the picker.
 */
package app.chat.group;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class AtUserConfirmListener implements View.OnClickListener {

    public final PickAtUserActivity activity;
    public final OrgUserBean bean;

    public AtUserConfirmListener(PickAtUserActivity activity, OrgUserBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // The full bean is cached under the user id, because only the jid goes back in the result
        // intent.
        activity.application.userInfoStore.saveUserInfo(bean.getUser_id(), bean);
        Intent data = new Intent();
        data.putExtra("userJid", bean.getJid());
        // -1 is Activity.RESULT_OK.
        activity.setResult(-1, data);
        activity.finish();
    }
}
