/*
 * Opens a locally stored file, named by the page's "localId", in another app through
 * FileSizeUtils.openFile. It reports failure when that call throws.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.text.TextUtils;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.FileSizeUtils;
import app.notice.util.CommonUtils;
import browser.command.BrowserCommand;

import java.io.File;

import org.json.JSONObject;

public class ShareFileCommand extends BrowserCommand {

    private static final String KEY_LOCAL_ID = "localId";

    public ShareFileCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        if (!params.has(KEY_LOCAL_ID)) {
            sendFailedResult("参数错误， 没有localId参数");
            return;
        }

        String path = CommonUtils.optString(params, KEY_LOCAL_ID);
        if (path.startsWith("wslocal://")) {
            path = path.replace("wslocal://", "");
        }
        if (TextUtils.isEmpty(path)) {
            sendFailedResult("分享失败！请先下载文件，再分享");
            return;
        }
        InnerBrowser activity = proxy.getBrowser();
        int result;
        try {
            FileSizeUtils.openFile(activity, new File(path));
            result = 1;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        }
        // 2 marks that openFile threw; 1 marks that it returned normally.
        if (result == 2) {
            sendFailedResult("手机中没找到打开改文件的应用！");
        } else {
            sendSucceedResult(new JSONObject());
        }
    }
}
