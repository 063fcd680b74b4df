/*
 * Opens the FeedbackAPI feedback screen after attaching hidden details about the sender.
 * showFeedback checks the network first, then buildHiddenInfo gathers non-empty fields from the
 * signed-in user or, for the default user, from the cloud config. The resulting JSON is passed to
 * FeedbackAPI before the activity opens.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.database.ExtraInfoProvider;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import org.json.JSONObject;

public class FeedbackHelper{
	public static final String TAG = "a";
	public ExtraInfoProvider extraInfo;

	public boolean isEnabled(){
		// The accessors here return fixed values, and getExtraInfo returns null rather than the
		// extraInfo field.
		return false;
	}

	public String getVersion() {
		return "5.3.0";
	}

	public String getConfigPath(){
		return "/whistlenew/index.php?m=confInfo";
	}

	public String getConfigQuery(){
		return "?m=confInfo&a=";
	}

	public ExtraInfoProvider getExtraInfo() {
		return null;
	}

	public void showFeedback(Context context){
        if (!WhistleUtils.checkNetworkAndToast(context, true)) {
        	// Stops at once when the network check fails, so no info is built and no screen opens.
        	return;
        }
		
		JSONObject extInfo = buildHiddenInfo();
		AppLogger.debug(TAG, "set hidden info :" + extInfo.toString());
		FeedbackAPI.setAppExtInfo(extInfo);
		//打开android 自己维护的 activity 界面
		FeedbackAPI.openFeedbackActivity();
	}

	public JSONObject buildHiddenInfo() {
		JSONObject extInfo = new JSONObject();
		// Reference comparison: only the exact default-user instance counts as having no signed-in
		// user.
		if (WhistleApplication.instance.getCurrentUser() !=
				UserBean.getDefaultUser()) {
			UserBean currentUser = WhistleApplication.instance
					.getCurrentUser();
			String name = currentUser.getName();
			String email = currentUser.getEmail();
			String phone = currentUser.getCelphone();
			String jid = currentUser.getJid();
			String landline = currentUser.getLandline();
			JSONObject info = new JSONObject();
			if (!TextUtils.isEmpty(name)) {
				CommonUtils.putString(info, "name", name);
			}
			if (!TextUtils.isEmpty(email)) {
				CommonUtils.putString(info, "email", email);
			}
			if (!TextUtils.isEmpty(phone)) {
				CommonUtils.putString(info, "phone", phone);
			}
			if (!TextUtils.isEmpty(jid)) {
				CommonUtils.putString(info, "jid", jid);
			}
			if (!TextUtils.isEmpty(landline)) {
				CommonUtils.putString(info, "landline", landline);
			}
			if (!TextUtils
					.isEmpty(WhistleApplication.instance.getAppId())) {
				// The domain key comes from the application's app id, while the no-user branch
				// below takes it from the cloud config.
				CommonUtils.putString(info, "domain", WhistleApplication.instance
						.getAppId());
			}
			// hidden_info is added only when at least one field was set, so a user with every
			// field empty yields {}.
			if (info.keys().hasNext()) {
				CommonUtils.putObjectToJson(extInfo, "hidden_info", info);
			}
		} else {
			// With no signed-in user and a null cloudConfig, the result is an empty object.
			CloudConfig config = WhistleApplication.instance.cloudConfig;
			if (null != config) {
				String schoolName = config.getName();
				String domain = config.getDomain();

				JSONObject info = new JSONObject();
				if (!TextUtils.isEmpty(schoolName)) {
					CommonUtils.putString(info, "schoolName", schoolName);
				}
				if (!TextUtils.isEmpty(domain)) {
					CommonUtils.putString(info, "domain", domain);
				}
				if (info.keys().hasNext()) {
					CommonUtils.putObjectToJson(extInfo, "hidden_info", info);
				}
			}
		}
		return extInfo;
	}
}
