/*
 * Handles a successful change to a notice group's members. It resets the loading view and marks
 * the activity's members as changed, then either closes the activity in delete mode or removes the
 * selected rows and redraws the list.
 */
package app.contact.select;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

/**
 * 通知群组列表请求回调
 */
public class NoticeGroupCallback extends ResponseErrorHandler {

    public final NoticeGroupListActivity activity;

    public NoticeGroupCallback(NoticeGroupListActivity activity, WhistleLoadingView loadingView) {
        // Always passes true as the force-refresh flag.
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest req) {
        if(loadingView != null) {
            loadingView.reset();
        }

        DataObject result = (DataObject) req.data;

        activity.memberChanged = true;

        if (activity.deleteMode) {
            activity.finish();
        } else {
            activity.items.removeAll(activity.selectedItems);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
