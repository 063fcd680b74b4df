/*
 * Bridges a web page's scan request to the native scan screen and relays the results back through
 * the proxy. The constructor registers one local broadcast receiver for four scan actions, so it
 * is already listening before execute launches QRDecodeActivity. The receiver turns an open-state
 * broadcast into a success, failure or cancel reply. It wraps a scanned user record or a raw
 * scanned string in a "data" object for proxy.onScanResult, and it unregisters itself on cancel or
 * stop. The activity-result listener in execute also unregisters the receiver when the scan screen
 * returns RESULT_OK, and the two last-value fields drop consecutive duplicate scans.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.notice.util.AppLogger;
import browser.command.BrowserCommand;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartScanCommand extends BrowserCommand {

    /**
     * Holds the last user id passed on through the resolve-by-whistle path. A later broadcast with
     * the same non-empty id is dropped, so repeated reads of one code reach the page once.
     */
    private String lastUserId = "";
    /**
     * Holds the last raw string passed on through the resolve-by-web path and is compared the same
     * way. It only changes when a non-null result arrives.
     */
    private String lastDefaultResult = "";

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.prirarix.whistle.action_open_scan_has_result".equals(intent.getAction())) {
                // A missing "data" extra falls back to 2, and the value is then matched against
                // the three OpenScanState type codes. A value that matches none of them is ignored
                // and sends no reply.
                int state = intent.getIntExtra("data", 2);
                if(BrowserProxy.OpenScanState.SUCCESS.getType() == state) {
                    sendSucceedResult(new JSONObject());
                } else if(BrowserProxy.OpenScanState.FAILED.getType() == state) {
                    // Sends the failure message for a scanner that could not be opened. The
                    // receiver stays registered, so later broadcasts are still handled.
                    sendFailedResult("\u542f\u52a8\u5931\u8d25\uff01\u8bf7\u5141\u8bb8\u5fae\u54e8\u76f8\u673a\u6743\u9650\uff0c\u518d\u6b21\u5c1d\u8bd5\uff01");
                } else if(BrowserProxy.OpenScanState.CANCEL.getType() == state) {
                    // A cancel is reported through onScanResult as {"cancel": true} rather than as
                    // a failure. The receiver then unregisters because no further scan results are
                    // expected.
                    JSONObject jsonObject = new JSONObject();
                    CommonUtils.putBoolean(jsonObject, "cancel", true);
                    proxy.onScanResult(jsonObject);
                    LocalBroadcastUtils.unregisterReceiver2(broadcastReceiver);
                    AppLogger.error("StartScanCommand", "StartScanCommand \u6ce8\u9500 & \u5e7f\u64ad1");
                }
            } else if ("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle".equals(intent.getAction())) {
                UserBean userBean = (UserBean) intent.getSerializableExtra("data");
                // The extra must hold a UserBean, because its id is read here. A scan of the same
                // user as the previous one returns without notifying the page.
                if(!TextUtils.isEmpty(lastUserId) && lastUserId.equals(userBean.getUser_id())) {
                    return;
                }

                // A null id leaves the previous id in place, so a later scan of that earlier user
                // is still suppressed.
                if(userBean.getUser_id() != null) {
                    lastUserId = userBean.getUser_id();
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    // The result has the shape {"data": {user fields}}. Any exception from
                    // building it is caught below, and in that case nothing is sent to the page.
                    jsonObject.put("data", createResultJson(userBean));
                    AppLogger.error("StartScanCommand", "StartScanCommand \u6210\u529f & \u6267\u884c _RESOLVE_BY_WHISTLE");
                    proxy.onScanResult(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web".equals(intent.getAction())) {
                String result = intent.getStringExtra("data");
                // equals is called on the stored value, which is never null, so a null result does
                // not throw at this check.
                if(lastDefaultResult.equals(result)) {
                    return;
                }

                if(result != null) {
                    lastDefaultResult = result;
                }

                try {
                    JSONObject param = new JSONObject();
                    // The single-argument URLEncoder.encode uses the platform default charset, so
                    // "a b&c" becomes "a+b%26c" before it is sent as resultStr with the default
                    // scan type.
                    CommonUtils.putString(param, "resultStr", URLEncoder.encode(result));
                    CommonUtils.putString(param, "type", Constants.SCAN_TYPE_DEFAULT);

                    JSONObject jsonObject = new JSONObject();
                    CommonUtils.putObjectToJson(jsonObject, "data", param);
                    AppLogger.error("StartScanCommand", "StartScanCommand \u6210\u529f & \u6267\u884c _RESOLVE_BY_WEB");
                    proxy.onScanResult(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if ("com.prirarix.whistle.action_scan_gun_scan_stop".equals(intent.getAction())) {
                // StopScanCommand sends this action after finishing the scan screen, and
                // unregistering here ends this command's listening.
                LocalBroadcastUtils.unregisterReceiver2(broadcastReceiver);
                AppLogger.error("StartScanCommand", "StartScanCommand \u6ce8\u9500 & \u5e7f\u64ad");
            }
        }
    };

    public StartScanCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName, cbId);
        // The receiver is registered at construction, so it is live even if execute later rejects
        // needResult. It stays registered until the cancel, stop or RESULT_OK path removes it.
        LocalBroadcastUtils.registerActions(broadcastReceiver, "com.prirarix.whistle.action_open_scan_has_result", "com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle"
                , "com.prirarix.whistle.action_scan_gun_scan_stop", "com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web");
        AppLogger.error("StartScanCommand", "StartScanCommand \u521b\u5efa & \u5e7f\u64ad");
    }

    /**
     * Copies the user fields into a flat JSON object, but schoolcode comes from the application's
     * app id rather than the user. org and org_id come only from the first org entry, and "path"
     * is always written, as an empty array when the org list is null or empty. For example, orgs
     * [A, B] with org path [root, dept] give A's name and id plus a two-element path array.
     */
    private JSONObject createResultJson(UserBean userBean) {
        JSONObject jsonRet = new JSONObject();

        CommonUtils.putString(jsonRet, "name", userBean.getName());
        CommonUtils.putString(jsonRet, "sex", userBean.getSex());
        CommonUtils.putString(jsonRet, "nick_name", userBean.getNick_name());
        CommonUtils.putString(jsonRet, "uid", userBean.getUser_id());
        CommonUtils.putString(jsonRet, "student_number", userBean.getStudent_number());
        CommonUtils.putString(jsonRet, "identity", userBean.getIdentity());
        CommonUtils.putString(jsonRet, "photo", userBean.getHead());
        CommonUtils.putString(jsonRet, "mood_words", userBean.getMood_words());
        CommonUtils.putString(jsonRet, "schoolcode", WhistleApplication.instance.getAppId());
        CommonUtils.putString(jsonRet, "short_url", userBean.getShort_url());
        CommonUtils.putString(jsonRet, "pycc", userBean.getPycc());
        CommonUtils.putString(jsonRet, "sznj", userBean.getSznj());
        CommonUtils.putInt(jsonRet, "without_detail_auth", userBean.getWithout_detail_auth());

        JSONArray arr = new JSONArray();
        if (!CommonUtils.isListNullOrEmpty(userBean.getOrg())) {
            OrgInfoBean orgInfo = (OrgInfoBean) userBean.getOrg().get(0);
            CommonUtils.putString(jsonRet, "org", orgInfo != null ? orgInfo.getName() : "");
            CommonUtils.putString(jsonRet, "org_id", orgInfo != null ? orgInfo.getId() : "");

            // The org path is read only inside the non-empty org branch, and it is iterated
            // directly.
            for(BaseOrgBean baseOrgBean: userBean.getOrgPath()) {
                JSONObject path = new JSONObject();
                CommonUtils.putString(path, "type", baseOrgBean.getType());
                CommonUtils.putString(path, "organization_id", baseOrgBean.getOrganization_id());
                CommonUtils.putString(path, "name", baseOrgBean.getName());
                arr.put(path);
            }
        }
        CommonUtils.putObjectToJson(jsonRet, "path", arr);
        return jsonRet;
    }

    @Override
    public void execute(JSONObject param) {
        // needResult defaults to 0 when absent. Any value other than 0 or 1, for example 2, fails
        // before the scan screen opens.
        int needResult = CommonUtils.optInt(param, "needResult", 0);
        if(needResult != 0 && needResult != 1) {
            sendFailedResult("\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\u8be5\u529f\u80fd\uff01");
            return;
        }

        BaseActivity activity = proxy.getBrowser();

        Intent intent = new Intent(activity, QRDecodeActivity.class);
        intent.putExtra("from_js_sdk", true);
        intent.putExtra("key_from_scan_gun", true);
        // Forwards the page's whole parameter object as a string so the scan screen can read the
        // page's options.
        intent.putExtra("param", param.toString());

        // Request code 10988 ties the listener to this launch, and the listener checks the code
        // again before acting.
        activity.startActivityForResult(intent, 10988, new PreferenceManager.OnActivityResultListener(){

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == 10988) {
                    if(resultCode == Activity.RESULT_OK){
                        LocalBroadcastUtils.unregisterReceiver2(broadcastReceiver);
                        AppLogger.error("StartScanCommand", "StartScanCommand \u6ce8\u9500 & \u5e7f\u64ad2");
                    }
                }
                // Returns true for every result, including results for other request codes.
                return true;
            }
        });
    }
}
