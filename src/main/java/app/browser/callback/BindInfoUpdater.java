/*
 * Parses a JSON string of newly bound contact details and copies any non-empty phone or email onto
 * the current user, setting that field's verified flag to 1. It then saves the user and broadcasts
 * a refresh action. The browser is finished afterwards, whether or not parsing succeeded.
 */
package app.browser.callback;

import android.text.TextUtils;

import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BindInfoUpdater implements Runnable {
    public final String json;
    public final InnerBrowser browser;

    @Override
    public final void run() {
        String json = this.json;
        InnerBrowser inner = this.browser;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String phone = CommonUtils.optString(jsonObject, "bind_phone");
            UserBean userBean = inner.application.getCurrentUser();
            if (!TextUtils.isEmpty(phone)) {
                userBean.setCelphone(phone);
                userBean.setVerify_phone_flag(1);
            }
            String email = CommonUtils.optString(jsonObject, "bind_email");
            if (!TextUtils.isEmpty(email)) {
                userBean.setEmail(email);
                userBean.setVerifyEmailFlag(1);
            }
            // The save and the broadcast run only when parsing succeeded, because a JSONException
            // jumps past both.
            inner.application.updateUserInfo(userBean);
            LocalBroadcastUtils.sendAction("com.prirarix.action_need_update_my_info_changed");
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        finally {
            // In finally so the browser closes whatever happens in the try block.
            inner.finish();
        }
    }

    public BindInfoUpdater(String json, InnerBrowser browser) {
        this.json = json;
        this.browser = browser;
    }
}
