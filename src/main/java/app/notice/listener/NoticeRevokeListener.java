/*
 * Revokes a sent notice when its revoke control is clicked. The click refreshes the adapter, then
 * hands a GET revoke request to AsyncExecutors, carrying the notice's msg_id and the current
 * user's name. The callback does nothing on success. Each known failure status maps to a toast, a
 * removal from the local sent-notice store, or both. Any other status shows the server's own
 * message.
 */
package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.module.notice.view.MySentNoticeFragment;

import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.UntypedResultTypeI0;
import app.api.ResponseCallback;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知撤回监听器
 */
public class NoticeRevokeListener extends ContinuousClickListener {

    public final MySentNoticeFragment fragment;

    public final Map params;

    public NoticeRevokeListener(MySentNoticeFragment fragment, int type, Map params) {
        super(type);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onContinuousClick(View v) {

        this.fragment.adapter.notifyDataSetChanged();
        ApiClient api = ApiClient.getInstance();
        // params must hold a msg_id entry; a missing key throws a NullPointerException before any
        // request is built.
        String msgId = this.params.get("msg_id").toString();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                DataObject dataObject = (DataObject) request.data;
                // Success returns here with no change to the UI or the store.
                if (dataObject.isOk()) {
                    return;
                }

                // 通知已被撤回或删除
                if (dataObject.getStatus() == 100091 || dataObject.getStatus() == 100093) {
                    BottomToast.showText(fragment.activity, CommonUtils.getStringRes(R.string.core_notice_toast_cancel_or_delete));
                    fragment.app.userInfoStore.deleteMySendNotice(NoticeRevokeListener.this.params.get("msg_id").toString());
                    return;
                }

                if (dataObject.getStatus() == 100090) {
                    BottomToast.showText(fragment.activity, CommonUtils.getStringRes(R.string.core_cancel_notice_failed));
                    return;
                }
                // This status drops the notice locally without a toast, unlike the two statuses
                // handled above.
                if (dataObject.getStatus() == 100092) {
                    fragment.app.userInfoStore.deleteMySendNotice(NoticeRevokeListener.this.params.get("msg_id").toString());
                    return;
                }
                // Any other failure status falls back to the message sent by the server.
                BottomToast.showText(fragment.activity, dataObject.getMsg());

            }
        };
        HashMap map = TextHelper.singletonMap("msg_id", msgId);
        // The name is read from the current user at click time; a null current user would throw
        // here.
        map.put("user_name", WhistleApplication.instance.getCurrentUser().getName());
        Type type = new UntypedResultTypeI0(api).getType();
        AsyncExecutors.execute(new ApiRequest(500006, "m=notice&a=noticeRevoke", map, callback, type, HttpRequest.HttpMethod.GET));
    }
}
