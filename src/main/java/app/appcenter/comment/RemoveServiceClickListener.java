/*
 * Removes one app from the manage screen's pending list when its delete button is clicked, and
 * records its id in deletedAppIds. The entry is matched by app id, not by object. No request is
 * sent here; the list and the ids stay in AppManageActivity.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.common.entity.AppBean;

import app.listener.ContinuousClickListener;

import java.util.List;

public class RemoveServiceClickListener extends ContinuousClickListener {
    public final ManageServiceAdapter adapter;
    public final AppBean appBean;

    public RemoveServiceClickListener(ManageServiceAdapter adapter, int delay, AppBean appBean) {
        super(delay);
        this.adapter = adapter;
        this.appBean = appBean;
    }

    @Override
    public void onContinuousClick(View v) {
        AppBean item = null;

        List<AppBean> appBeanList = adapter.activity.appList;
        String app_id = appBean.getApp_id();

        // The loop keeps going after a match, so if ids repeat, the last matching entry is the one
        // removed, and only that one.
        for (AppBean item1 : appBeanList) {
            if (app_id.equals(item1.getApp_id())) {
                item = item1;
            }
        }
        // With no match, for example a second click after the entry is gone, neither the list nor
        // deletedAppIds changes.
        if (item != null) {
            adapter.activity.appList.remove(item);
            adapter.activity.wrapperAdapter.notifyDataSetChanged();
            adapter.activity.deletedAppIds.add(item.getApp_id());
        }
    }
}
