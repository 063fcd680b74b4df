/*
 * Classifies scanned QR text and routes it. checkQrUrl compares the text's scheme-and-host prefix
 * with the configured QR URL list and picks one of three codes. handleScanResult acts on that
 * code: it posts an async status check, opens the login screen, or asks the server about a short
 * code while a loading dialog shows. Replies come back through QRUrlStatusCallback and
 * ScanDialogCallback, which call openDecodeResult, handleQrUserInfo or showScanError here.
 * resultCode and scanText hold the latest scan.
 */
package app.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;
import com.prirarix.whistle.module.qrcode.view.DecodeResultActivity;
import com.prirarix.whistle.module.qrcode.view.QRCodeLoginActivity;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.CheckQrStatusTypeToken;
import app.api.QRCodeInfoType;
import app.widget.BottomToast;

import java.lang.reflect.Type;
import java.util.HashMap;

public class QRResultHandler {
    public WhistleApplication app;
    public Activity activity;

    // maintained state
    public int resultCode;
    public String scanText;

    public QRResultHandler(Activity activity) {
        this.activity = activity;
        app = WhistleApplication.instance;
    }

    /**
     * Returns the text after the last slash, or null when there is no slash or the slash ends the
     * text: "a/b/xyz" gives "xyz", and "a/b/" gives null.
     */
    public final String lastPathSegment(String text) {
        int slash = text.lastIndexOf("/");
        if (slash == -1)
            return null;
        else if (text.length() <= slash + 1)
            return null;
        return text.substring(slash + 1);
    }

    public final String extractWhistleInfo(String text) {
        String[] params = text.split("[?]");
        if (params.length <= 1) return null;

        for (String referId : params) {
            if (referId.contains("whistle_info")) {
                String[] ids = referId.split("[&]");
                if (ids.length < 1) return null;

                for (String str : ids) {
                    if (str.contains("whistle_info")) {
                        String[] kv = str.split("[=]");
                        if (kv.length > 1) return kv[1];
                    }
                }
            }
        }
        return null;// 参数不正确
    }

    public int checkQrUrl(String text) {
        String qrlist = app.cloudConfig.getQRUrl();
        if (TextUtils.isEmpty(qrlist))
            return 20001; // 未解析的码

        // The pattern needs "://" and a later '/', which guarantees the loop below reaches a third
        // slash.
        if (!text.matches(".*://.*/.*"))
            return 20001;

        int delim = 0;
        int endIndex = 0;
        char[] chs = text.toCharArray();
        for (int i = 0; i < chs.length; ++i) {
            if (chs[i] == '/') ++delim;
            if (delim == 3) {
                endIndex = i;
                break;
            }
        }

        String url = text.substring(0, endIndex);
        // This is a substring test on the raw list text, so the prefix may match anywhere in it.
        if (!qrlist.contains(url))
            return 20001;
        // The login check runs first: a listed URL with a whistle_info parameter returns 20002,
        // even though it also has a non-empty last path segment.
        if (!TextUtils.isEmpty(extractWhistleInfo(text)))
            return 20002; // 内部登录
        if (!TextUtils.isEmpty(lastPathSegment(text)))
            return 20003; // 内部个人码

        return 20001;
    }

    public void handleScanResult(Result rawResult) {
        scanText = rawResult.getText();
        resultCode = checkQrUrl(scanText);

        // checkQrUrl returns only these three codes.
        switch (resultCode) {
            case 20001: // 未解析的码
                ApiClient apiClient = ApiClient.getInstance();
                QRUrlStatusCallback callback = new QRUrlStatusCallback(this, scanText);
                // The status request sends the scan text and the app id under "school"; the
                // callback either opens the text as a web URL or shows it raw.
                HashMap params = new HashMap();
                params.put("url", scanText);
                params.put("school", apiClient.app.getAppId());
                Type statusType = new CheckQrStatusTypeToken(apiClient).getType();
                AsyncExecutors.execute(new ApiRequest(400016, "m=QRCode&a=getQRUrlStatus", params, callback,
                        statusType, HttpRequest.HttpMethod.POST));
                break;
            case 20002: // 内部登录
                final String className = scanText;
                String first = extractWhistleInfo(scanText);
                Intent intent = new Intent(activity, QRCodeLoginActivity.class);
                intent.putExtra("result", className);
                intent.putExtra("result", first);
                // The launching activity receives request code 10101 in its result callback.
                activity.startActivityForResult(intent, 10101);
                break;
            case 20003: // 内部个人码
                // This segment is non-empty, because checkQrUrl returns 20003 only after that
                // test.
                String shortUrl = lastPathSegment(scanText);
                // The dialog is handed to ScanDialogCallback, which dismisses it when the reply
                // arrives.
                final Dialog dialog = WhistleUtils.showLoadingDialog(activity, "已扫描,正在处理...", false, null);
                ScanDialogCallback wrapper = new ScanDialogCallback(this, dialog, scanText, shortUrl);
                ApiClient client = ApiClient.getInstance();
                HashMap<String, String> map = new HashMap<>();
                map.put("short_url", shortUrl);
                Type type = new QRCodeInfoType(client).getType();
                AsyncExecutors.execute(new ApiRequest(100043, "m=QRCode&a=getIsTimeLimitedStrOk", map, wrapper,
                        type, HttpRequest.HttpMethod.GET));
                break;
        }
    }

    /**
     * The server message is toasted only when checkNetworkAndToast returns true; with false,
     * nothing more is shown here.
     */
    public void showScanError(DataObject<QRCodeInfoBean> data) {
        if (WhistleUtils.checkNetworkAndToast(activity, true)) {
            BottomToast.showText(activity, data.getMsg());
        }
    }

    /**
     * Opens the user's profile when the reply carries my_info; otherwise it shows the raw scan
     * text.
     */
    public void handleQrUserInfo(DataObject<QRCodeInfoBean> data, String value, String shortUrl) {
        QRCodeInfoBean bean = data.getData();
        QRCodeInfoBean.RetDataBean retData = bean.getRetData();
        if (retData != null && retData.getMy_info() != null) {
            openUserIfSameDomain(retData.getMy_info());
        } else {
            openDecodeResult(value);
        }
    }

    public void showAcrossSchoolTip() {
        WhistleUtils.showSingleButtonDialogRes(
                activity,
                R.string.tips, R.string.hint_qrcode_across_school, R.string.ok,
                false, new TipClickListener(this)
        );
    }

    public void onTipDismissed() {}

    /**
     * Only users whose jid ends with the configured domain are opened; others get the cross-school
     * tip, whose button calls onTipDismissed.
     */
    public void openUserIfSameDomain(UserBean bean) {
        String domain = app.cloudConfig.getDomain();
        if (bean.getJid().endsWith(domain)){
            openUserDetail(bean);
        } else {
            showAcrossSchoolTip();
        }
    }

    public void openDecodeResult(String value) {
        Intent intent = new Intent(activity, DecodeResultActivity.class);
        intent.putExtra("result", value);
        activity.startActivity(intent);
    }

    public void openUserDetail(UserBean bean) {
        Intent intent = new Intent(activity, UserDetailInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", bean);
        intent.putExtras(bundle);
        intent.putExtra("forSchoolCard", true);
        activity.startActivity(intent);
    }

}
