/*
 * Runnable that deletes one system message on the server with type 1 and, on a successful
 * response, removes it from the local store. Nothing else happens on failure.
 */
package app.notice.listener;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;

public class SystemMessagesLoader implements Runnable {
    public final SystemMessagesActivity activity;
    public final String msgId;

    public SystemMessagesLoader(SystemMessagesActivity activity, String msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override public void run() {
        ApiClient.getInstance().deleteNotice(msgId, 1, new ApiCallback() {
            @Override public void onResponse(ApiRequest request) {
                DataObject dataObject = (DataObject) request.data;
                if (dataObject.isOk()) {
                    activity.application.userInfoStore.deleteSystemMessage(msgId);
                    // Messages are reloaded only when the list is already empty. The list is
                    // checked again on the UI thread after loading, and loading state 0 is set
                    // only if it is still empty.
                    if (activity.messages.isEmpty()) {
                        activity.loadMessages();
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                if (activity.messages.isEmpty()) {
                                    activity.setLoadingViewState(0);
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
