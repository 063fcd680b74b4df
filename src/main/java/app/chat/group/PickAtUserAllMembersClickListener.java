/*
 * Closes the @-member picker with the "all members" choice. The result intent carries the
 * localized all_members label under "userJid" instead of a user's jid, so the caller must
 * recognise that string. RESULT_OK is set before finish so the result reaches the caller.
 */
package app.chat.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.prirarix.whistle.module.chat.view.PickAtUserActivity;

public class PickAtUserAllMembersClickListener implements View.OnClickListener {
    public final PickAtUserActivity activity;

    public PickAtUserAllMembersClickListener(PickAtUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("userJid", EaseUI.getInstance().getContext().getString(R.string.all_members));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
