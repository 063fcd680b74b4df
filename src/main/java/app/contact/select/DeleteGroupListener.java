/*
 * Deletes a custom notice group once the user confirms in the bottom popup. It closes the popup,
 * puts the screen into its loading state and queues a GET request carrying the group id. A
 * SuccessRefreshCallback built around a GroupDeleteCallback receives the reply.
 */
package app.contact.select;

import android.view.View;
import android.widget.PopupWindow;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.contact.view.NoticeGroupDetailActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AnyDataAltTypeToken;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.api.SuccessRefreshCallback;
import app.text.TextHelper;

import java.lang.reflect.Type;
import java.util.HashMap;

public class DeleteGroupListener implements View.OnClickListener {
    public final NoticeGroupDetailActivity activity;
    public final PopupWindow menuWindow;

    public DeleteGroupListener(NoticeGroupDetailActivity activity, PopupWindow menuWindow) {
        this.activity = activity;
        this.menuWindow = menuWindow;
    }

    @Override
    public void onClick(View v) {
        menuWindow.dismiss();
        // The handler is fully configured before it is wrapped in the success callback, so it is
        // complete before any reply can reach it.
        ResponseErrorHandler handler = new GroupDeleteCallback(activity, activity.actLoadingView);
        handler.dismissOnFailure = true;
        handler.setErrorMessageRes(R.string.del_fail);
        activity.setLoadingViewState(1);
        ApiClient client = ApiClient.getInstance();
        String groupId = activity.group.getGroup_id();
        SuccessRefreshCallback successCallback = new SuccessRefreshCallback(client, handler);
        // The request body holds a single entry, group_id.
        HashMap<String, String> body = TextHelper.singletonMap("group_id", groupId);
        Type dataType = new AnyDataAltTypeToken(client).getType();
        // The request id and query string select the call, and AsyncExecutors runs it.
        AsyncExecutors.execute(new ApiRequest(100011, "m=orginfo&a=delCustomGroupInfo", body, successCallback, dataType, HttpRequest.HttpMethod.GET));
    }
}
