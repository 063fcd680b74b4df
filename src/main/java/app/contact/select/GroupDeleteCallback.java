/*
 * On a successful group deletion, closes the notice group detail screen. It dismisses the loading
 * view, shows a success toast, and finishes the activity with result code 11 and the deleted
 * group's id under the "groupId" extra, so the activity that started this screen receives that id.
 */
package app.contact.select;

import android.content.Intent;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.widget.BottomToast;

/**
 * 删除群组
 */
public class GroupDeleteCallback extends ResponseErrorHandler {

    public final NoticeGroupDetailActivity activity;

    public GroupDeleteCallback(NoticeGroupDetailActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        activity.dismissLoadingView();
        BottomToast.makeText(activity, R.string.del_success, 0).show();
        Intent intent = new Intent();
        // The id is read from activity.group when the response arrives, so group must still be set
        // at that point.
        intent.putExtra("groupId", activity.group.getGroup_id());
        activity.setResult(11, intent);
        activity.finish();
    }
}
