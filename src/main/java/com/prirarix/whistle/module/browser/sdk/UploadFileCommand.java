package com.prirarix.whistle.module.browser.sdk;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.ResponseCallback;
import browser.command.BrowserCommand;

import org.json.JSONObject;

public class UploadFileCommand extends BrowserCommand{
    private static final String KEY_LOCAL_ID = "localId";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_IS_SHOW_PROGRESS_TIPS = "isShowProgressTips";

    public UploadFileCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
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

        String fileHash = WhistleApplication.instance.albumPicker.getPathForKey(localId);
        // Defaults to 0, so progress is reported only when the page passes 1.
        boolean isShowProgressTips = CommonUtils.optInt(param, KEY_IS_SHOW_PROGRESS_TIPS, 0) == 1;

        CommonUtils.executeRequest(fileHash, proxy.getBrowser(), new ResponseCallback() {

            @Override
            public void onResponse(ApiRequest request) {
                if (null != request.data) {
                    // The response data is read as a JSON string of a FileResponseBean. A null
                    // response becomes the upload failure reply.
                    FileResponseBean bean = WhistleUtils.gson.fromJson((String) request.data, FileResponseBean.class);
                    String url = CloudUrls.getDownloadUrl() + bean.getUri();

                    JSONObject ret = new JSONObject();
                    CommonUtils.putString(ret, "fileUrl", url);
                    sendSucceedResult(ret);
                } else {
                    sendFailedResult("\u4e0a\u4f20\u5931\u8d25");
                }
            }
        }, new CommonUtils.UploadResultCallback() {

            @Override
            public void onResult(int persent) {
                if (isShowProgressTips) {
                    JSONObject ret = new JSONObject();
                    CommonUtils.putInt(ret, "progress", persent);
                    // Each percentage is sent to the page as its own progress result under
                    // "progress".
                    sendProgressResult(ret);
                }
            }
        });
    }
}
