/*
 * Unbinds the notice service after the user confirms. A tap first checks the network, then shows a
 * dialog whose message includes the activity's qrCodeUrl. Only the confirm button sends an unbind
 * GET request through AsyncExecutors, with an empty parameter map. Its result goes to a
 * WxServiceUnbindCallback that holds the activity.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import java.lang.reflect.Type;
import java.util.HashMap;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.EmptyResultTypeToken2;
import app.listener.ContinuousClickListener;

public class NoticeUnbindClickListener extends ContinuousClickListener {
    public final NoticeSettingActivity activity;

    public NoticeUnbindClickListener(NoticeSettingActivity activity, int delayed) {
        super(delayed);
        this.activity = activity;
    }

    @Override
    public void onContinuousClick(View v) {
        // If the network check fails, the method returns at once and no dialog is shown.
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return;
        }
        WhistleUtils
                .createTwoButtonDialog(activity, "提示", activity.getString(R.string.core_wonot_receive_msg_from_any_more, activity.qrCodeUrl), "确定", "取消",
                        false, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ApiClient apiClient = ApiClient.getInstance();
                                WxServiceUnbindCallback callback = new WxServiceUnbindCallback(activity);
                                HashMap<String, String> params = new HashMap<>();
                                Type type = new EmptyResultTypeToken2(apiClient).getType();
                                // The request is built only inside the confirm handler, so
                                // cancelling the dialog sends nothing.
                                AsyncExecutors.execute(new ApiRequest(400021, "m=confInfo&a=unbindService", params, callback, type,
                                        HttpRequest.HttpMethod.GET));
                            }
                        }, null, 0);

    }
}
