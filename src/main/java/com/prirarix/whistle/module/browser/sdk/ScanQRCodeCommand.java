/*
 * Starts the QR decoder screen with the page's parameters and turns its result into a JSON answer.
 * A user code reports domain, whistle id and student number, and an auth code reports whether
 * authorization succeeded. Any other code returns its URL-encoded text. An error extra becomes a
 * failure, and a result code other than OK becomes a cancel.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import java.net.URLEncoder;

import org.json.JSONObject;

//扫描二维码
public class ScanQRCodeCommand extends BrowserCommand {

    public ScanQRCodeCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }


    @Override
    public void execute(JSONObject params) {
        final BaseActivity activity = proxy.getBrowser();
        Intent intent = new Intent(activity, QRDecodeActivity.class);
        intent.putExtra("from_js_sdk", true);
        // The decoder screen receives the page's whole params object as a JSON string under
        // "param".
        intent.putExtra("param", params.toString());
        // The result comes back through the listener passed together with request code 10000.
        activity.startActivityForResult(intent, 10000, new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

                // Any result code other than RESULT_OK, including the user backing out, is
                // reported as a cancel.
                if (Activity.RESULT_OK == resultCode) {
                    // A successful scan sets SCAN_RESULT_SUCCESS. Otherwise the decoder's
                    // SCAN_RESULT_ERROR text becomes the failure message.
                    if (data.getBooleanExtra(Constants.SCAN_RESULT_SUCCESS, false)) {
                        JSONObject resultJson = new JSONObject();
                        String type = data.getStringExtra(Constants.SCAN_RESULT_TYPE);
                        if (Constants.QR_TYPE_USER.equals(type)) {
                            String domain = data.getStringExtra(Constants.SCAN_RESULT_DOMAIN);
                            String whistleId = data.getStringExtra(Constants.SCAN_RESULT_WHISTLE_ID);
                            String studentNum = data.getStringExtra(Constants.SCAN_RESULT_STU_NUM);
                            CommonUtils.putString(resultJson, "type", Constants.QR_TYPE_USER);
                            CommonUtils.putString(resultJson, "whistleId", whistleId);
                            CommonUtils.putString(resultJson, "stuNum", studentNum);
                            CommonUtils.putString(resultJson, "domain", domain);
                        } else if (Constants.QR_TYPE_AUTH.equals(type)) {
                            CommonUtils.putString(resultJson, "type", Constants.QR_TYPE_AUTH);
                            CommonUtils.putBoolean(resultJson, "authed", data.getBooleanExtra(Constants.SCAN_RESULT_AUTHED, false));
                        } else {
                            //其他二维码

                            String result = data.getStringExtra(Constants.SCAN_RESULT_STRING);
                            // The decoded text is URL-encoded, so spaces and reserved characters
                            // become escapes: "a b&c" becomes "a+b%26c".
                            CommonUtils.putObjectToJson(resultJson, "resultStr", URLEncoder.encode(result));
                            CommonUtils.putString(resultJson, "type", Constants.QR_TYPE_OTHER);
                        }
                        sendSucceedResult(resultJson);
                    } else {
                        String error = data.getStringExtra(Constants.SCAN_RESULT_ERROR);
                        sendFailedResult(error);
                    }

                } else {
                    sendCancelResult();
                }
                // Returning true reports the result as handled.
                return true;
            }
        });

    }
}
