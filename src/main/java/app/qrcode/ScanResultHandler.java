/*
 * Adapts QRResultHandler to QRDecodeActivity by deciding, for each scan, whether the text goes
 * back to a JS SDK caller, goes out as a scan-gun broadcast, or goes through the superclass's
 * normal handling. After handling, most paths either finish the activity or restart the preview
 * after a short delay so scanning continues. In scan-gun mode, results are broadcast locally
 * instead of opening pages.
 */
package app.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanResultHandler extends QRResultHandler {

    public QRDecodeActivity decodeActivity;

    public ScanResultHandler(QRDecodeActivity decodeActivity) {
        super(decodeActivity);
        this.decodeActivity = decodeActivity;
    }

    @Override
    public void onTipDismissed() {
        // Scanning resumes 100 ms after the tip dialog goes away.
        decodeActivity.restartPreviewDelayed(100L);
    }

    @Override
    public void handleScanResult(Result result) {
        // This is true only when the activity was launched from the JS SDK and the "param" JSON
        // has needResult equal to 1. A missing key defaults to 0, and malformed JSON gives false.
        boolean requestForResult;
        if (decodeActivity.fromJsSdk) {
            try {
                JSONObject jsonObj = new JSONObject(decodeActivity.getIntent().getStringExtra("param"));
                requestForResult = CommonUtils.optInt(jsonObj, "needResult", 0) == 1;
            } catch (JSONException e) {
                e.printStackTrace();
                requestForResult = false;
            }
        } else {
            requestForResult = false;
        }

        if (!requestForResult) {
            if (decodeActivity.fromScanGun) {
                String temp = result.getText();
                // The scan gun accepts only text that checkQrUrl classifies as 20003. Anything
                // else shows an error toast, restarts the preview after 200 ms, and never reaches
                // the superclass.
                int codeType = checkQrUrl(temp);
                if (20003 != codeType) {
                    BottomToast.showText(decodeActivity, "二维码识别有误");
                    decodeActivity.restartPreviewDelayed(200L);
                    return;
                }
            }
            super.handleScanResult(result);
        } else {
            // When the caller wants the raw text, it is broadcast (scan gun) or returned through
            // returnScanResult, and the activity finishes in both cases.
            if (decodeActivity.fromScanGun) {
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web", result.getText());
            } else {
                decodeActivity.returnScanResult(result.getText());
            }
            decodeActivity.finish();
        }
    }

    @Override
    public void showScanError(DataObject<QRCodeInfoBean> dataObject) {
        // The server message is toasted only when checkNetworkAndToast returns true, but the
        // preview restarts regardless.
        if (WhistleUtils.checkNetworkAndToast(activity, true)) {
            BottomToast.showText(activity, dataObject.getMsg());
        }
        decodeActivity.restartPreviewDelayed(100L);
    }

    @Override
    public void handleQrUserInfo(DataObject<QRCodeInfoBean> dataObject, String url, String fullUrl) {
        QRCodeInfoBean.RetDataBean retDataBean = dataObject.getData().getRetData();
        // With no user info in the response, the scanned URL is treated as a plain result: the
        // superclass opens it and the URL is returned to the activity.
        if (retDataBean == null || retDataBean.getMy_info() == null) {
            super.openDecodeResult(url);
            decodeActivity.returnScanResult(url);
        } else {
            UserBean user = retDataBean.getMy_info();
            if (user != null) {
                // fullUrl is stored on the user as its short URL before the user is broadcast or
                // opened.
                user.setShort_url(fullUrl);
            }

            // The scan gun broadcasts the user and keeps scanning after 100 ms instead of opening
            // a detail page.
            if (decodeActivity.fromScanGun) {
                LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_whistle", user);
                decodeActivity.restartPreviewDelayed(100L);
            } else {
                openUserIfSameDomain(user);
            }
        }
    }

    @Override
    public void showAcrossSchoolTip() {
        Intent intent = new Intent();
        // The failure result is set before the dialog appears, so a caller gets success=false with
        // this message whenever the activity finishes.
        intent.putExtra(Constants.KEY_RESULT_SUCCESS, false);
        intent.putExtra(Constants.KEY_RESULT_MESSAGE, "暂不支持跨校扫码");
        decodeActivity.setResult(Activity.RESULT_OK, intent);
        WhistleUtils.showSingleButtonDialogRes(activity, R.string.tips, R.string.hint_qrcode_across_school,
                R.string.ok, false, new TipClickListener(this));
    }

    @Override
    public void openDecodeResult(String url) {
        super.openDecodeResult(url);
        decodeActivity.returnScanResult(url);
    }

    @Override
    public void openUserDetail(UserBean user) {
        super.openUserDetail(user);

        // resultCode and scanText come from QRResultHandler. For code 20003 from the JS SDK, the
        // result carries the user's jid, student number and cjid, which is the jid with "<id>_"
        // removed: id 42 and jid "42_abc" give "abc", and an empty jid gives "". Other codes
        // return the raw scanText. The activity finishes either way.
        if (resultCode == 20003) {
            if (decodeActivity.fromJsSdk) {
                Intent resultData = new Intent();
                resultData.putExtra(Constants.KEY_RESULT_SUCCESS, true);
                resultData.putExtra(Constants.KEY_RESULT_TYPE, Constants.RESULT_TYPE_USER);
                resultData.putExtra(Constants.KEY_JID, user.getJid());
                resultData.putExtra(Constants.KEY_STUDENT_NUMBER, user.getStudent_number());
                String cjid = !TextUtils.isEmpty(user.getJid()) ? user.getJid().replace(user.getId() + "_", "") : "";
                resultData.putExtra(Constants.KEY_CJID, cjid);
                decodeActivity.setResult(Activity.RESULT_OK, resultData);
            }
        } else {
            decodeActivity.returnScanResult(scanText);
        }
        decodeActivity.finish();
    }

}
