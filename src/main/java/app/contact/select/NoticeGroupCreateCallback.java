/*
 * Success handler for a request made from the user picker. It takes the returned group, names it
 * with the picker's default name and sets result code 10. It then opens the group's detail screen
 * with the group as JSON, clears the selection and closes the picker.
 */
package app.contact.select;

import android.content.Intent;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

public class NoticeGroupCreateCallback extends ResponseErrorHandler {
    public final SelectUserActivity activity;

    public NoticeGroupCreateCallback(SelectUserActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        if (loadingView != null) {
            loadingView.reset();
        }
        // The response data is cast straight to GroupInfo, so this handler fits only a request
        // whose data type produces that class.
        CustomOrgListBean.GroupInfo finalBean = (CustomOrgListBean.GroupInfo) ((DataObject) request.data).getData();
        finalBean.setGroup_name(activity.defaultOrgName);
        activity.setResult(10);
        Intent intent = new Intent(activity, NoticeGroupDetailActivity.class);
        intent.putExtra("notice_group_json", WhistleUtils.gson.toJson((Object) finalBean));
        activity.startActivityForResult(intent, 1);
        activity.selector.clearAll();
        activity.finish();
    }
}
