/*
 * Opens the notice group detail screen for one group shown in the custom organization list. It
 * starts the screen for a result with request code 1, so a result that screen sets, such as the
 * one from GroupDeleteCallback, comes back to the list activity.
 */
package app.contact.select;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.CustomOrgListActivity;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import app.listener.ContinuousClickListener;

public class GroupInfoClickListener extends ContinuousClickListener {

    public final CustomOrgListActivity activity;

    public final CustomOrgListBean.GroupInfo groupInfo;

    public GroupInfoClickListener(CustomOrgListActivity activity, CustomOrgListBean.GroupInfo
            groupInfo) {
        super();
        this.activity = activity;
        this.groupInfo = groupInfo;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(activity, NoticeGroupDetailActivity.class);
        // The detail screen gets the group as JSON under "notice_group_json", built with the
        // shared WhistleUtils gson instance.
        intent.putExtra("notice_group_json", WhistleUtils
                .gson.toJson(groupInfo));
        activity.startActivityForResult(intent, 1);
    }
}
