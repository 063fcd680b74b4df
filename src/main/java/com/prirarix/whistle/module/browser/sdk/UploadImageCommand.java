/*
 * Uploads a locally picked image and returns its download URL to the web page. It resolves localId
 * the same way as UploadFileCommand, but it adds ".jpg" when the path has no dot. It returns the
 * URL as imageUrl. It shows progress on the browser's own progress bar instead of sending it to
 * the page, and progress display is on by default.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.view.View;
import android.widget.ProgressBar;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.ResponseCallback;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class UploadImageCommand extends BrowserCommand {
    private static final String KEY_LOCAL_ID = "localId";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_IS_SHOW_PROGRESS_TIPS = "isShowProgressTips";

    public UploadImageCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName,cbId);
    }
    @Override
    public void execute(JSONObject param) {

        String localId = CommonUtils.optString(param, KEY_LOCAL_ID);

        if(localId.startsWith("wslocal://")) {
            localId = localId.replace("wslocal://", "");
            localId = localId.replace("&mediaType=image", "");
            localId = localId.replace("&mediaType=video", "");
        }

        // The path must be non-null because lastIndexOf is called on it. "abc" becomes "abc.jpg",
        // but "dir.x/abc" already has a dot and stays unchanged.
        String fileHash = WhistleApplication.instance.albumPicker.getPathForKey(localId);

        // 文件名不带扩展名时补上 .jpg
        if(fileHash.lastIndexOf(".") < 0) {
            fileHash = fileHash + ".jpg";
        }

        // Defaults to 1, unlike UploadFileCommand, so the bar is shown unless the page passes 0.
        boolean isShowProgressTips = CommonUtils.optInt(param, KEY_IS_SHOW_PROGRESS_TIPS, 1) == 1;
        // The bar is looked up once and used by both callbacks. It is hidden after every response,
        // whether the upload succeeded or failed.
        ProgressBar progressBar = proxy.getBrowser().getProgressBar();

        CommonUtils.executeRequest(fileHash, proxy.getBrowser(), new ResponseCallback() {

            @Override
            public void onResponse(ApiRequest request) {
                if (null != request.data) {
                    FileResponseBean bean=WhistleUtils.gson.fromJson((String) request.data, FileResponseBean.class);
                    String downLoadUrl= CloudUrls.getDownloadUrl()+bean.getUri();
                    JSONObject ret=new JSONObject();
                    CommonUtils.putString(ret,"imageUrl",downLoadUrl);
                    sendSucceedResult(ret);
                } else {
                    sendFailedResult("\u4e0a\u4f20\u5931\u8d25");
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, new CommonUtils.UploadResultCallback() {

            @Override
            public void onResult(int persent) {
                if (isShowProgressTips) {
                    // A value below 100 shows the bar and sets its level, so 40 shows the bar at
                    // 40, and 100 hides it.
                    if (persent < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(persent);


                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }
}
