/*
 * Wraps another callback and, for any reply with data, reads a skey field from the data's JSON
 * text. A non-empty skey that differs from the current user's is stored on that user and persisted
 * through WhistleUtils.updateUserInfo. Then next, when present, is called with the same request.
 */
package app.api;

import android.text.TextUtils;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.StatisticClient;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.json.JSONObject;

import app.notice.util.CommonUtils;

public class SkeyUpdateCallback extends ResponseCallback {
    public final ResponseCallback next;
    public final StatisticClient client;

    public SkeyUpdateCallback(StatisticClient client, ResponseCallback next) {
        this.client = client;
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest request) {
        if (request != null && request.data != null) {
            try {
                DataObject<Object> responseBean = (DataObject<Object>) request.data;
                // The data's toString output must be JSON object text; if it is not, or the data
                // is null, the exception is printed and the update is skipped.
                String newSkey = CommonUtils.optString(new JSONObject(responseBean.getData().toString()), "skey");
                if (!TextUtils.isEmpty(newSkey)) {
                    UserBean currentUser = client.application.getCurrentUser();
                    if (!newSkey.equals(currentUser.getSkey())) {
                        // save skey
                        currentUser.setSkey(newSkey);
                        WhistleUtils.updateUserInfo(currentUser);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (next != null) {
            next.onResponse(request);
        }
    }
}
