/*
 * Handles the reply to unbinding the linked service account on NoticeSettingActivity. A reply
 * marked ok shows the unbound panel and the get-code button again. Any other reply shows a failure
 * toast.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.api.ApiCallback;
import app.api.ApiRequest;

/**
 * 解绑微信公众号
 */
public class WxServiceUnbindCallback extends ApiCallback {
    public final NoticeSettingActivity activity;

    public WxServiceUnbindCallback(final NoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // A reply without data changes nothing on screen.
        if (null != apiRequest.data) {
            DataObject dataObject = (DataObject) apiRequest.data;
            if (dataObject.isOk()) {
                /*
                 * 控制已经绑定和未绑定两个面板
                 */
                activity.successHidePanel.setVisibility(View.VISIBLE);
                activity.successPanel.setVisibility(View.GONE);

                // 显示获取验证码的按钮
                activity.getAuthCodeButton.setVisibility(View.VISIBLE);
            } else {
                // 取消绑定失败
                activity.showToast("\u89e3\u7ed1\u5931\u8d25");
            }
        }
    }
}
