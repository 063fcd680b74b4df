/*
 * Dismisses the given dialog and opens the announcement detail screen, passing the announcement's
 * id and its group id. The work runs in onContinuousClick, which overrides
 * ContinuousClickListener.
 */
package app.chat.robot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;

import app.listener.ContinuousClickListener;

public final class AnnounceDetailClickListener extends ContinuousClickListener {
    public final AlertDialog dialog;
    public final Context context;
    public final GroupAnnounceBean bean;

    @Override
    public void onContinuousClick(View view) {
        this.dialog.dismiss();
        Intent intent = new Intent(this.context, AnnounceDetailActivity.class);
        // These extra keys ("announceId", "groupId") differ from the "announce_id" key used for
        // the read-details screen.
        intent.putExtra("announceId", this.bean.getId());
        intent.putExtra("groupId", this.bean.getGroupId());
        this.context.startActivity(intent);
    }

    public AnnounceDetailClickListener(AlertDialog alertDialog, Context context, GroupAnnounceBean bean) {
        this.dialog = alertDialog;
        this.context = context;
        this.bean = bean;
    }
}
