/*
 * Handles a browser command that downloads the file at the params' fileUrl into the download
 * directory and returns its location as a file-scheme localId. execute first checks storage
 * permissions. If they are missing, it requests them and runs itself again once they are granted,
 * or sends a failure if they are refused. With permission, it builds a local path from the URL. If
 * a file already exists there, it fetches the remote size and returns the local file only when the
 * sizes match. Otherwise downLoadFile builds an OkHttp request and passes success, failure and
 * optional progress events back to the caller.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.notice.util.DownloadListener2;
import app.notice.util.FileSizeUtils;
import app.notice.util.ResultCallback;
import browser.command.BrowserCommand;
import app.platform.base.permission.PermissionUtils;

import java.io.File;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 下载指定文件
 */
public class DownloadFileCommand extends BrowserCommand {

    /**
     * Key in params that carries the remote URL to fetch.
     */
    private final String KEY_FILE_PATH = "fileUrl";
    private final String KEY_IS_SHOW_PROGRESS_TIPS = "isShowProgressTips";
    /**
     * Both storage permissions must be held before any download starts, and every call to execute
     * checks them.
     */
    private String[] storagePerm = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public DownloadFileCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(final JSONObject params) {
        // The permission request is asynchronous, so this call returns here. Work resumes when
        // onGranted calls execute again with the same params, and that second call passes this
        // check.
        if (!PermissionUtils.hasPermissions(proxy.getBrowser(), storagePerm)) {
            proxy.getBrowser().requestPermission(storagePerm, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    execute(params);
                }
                @Override
                public void onDenied(Context context, List<String> deniedPermissions) {
                    sendFailedResult("没有给予下载文件需要的权限，该功能无法使用！");
                }
                @Override
                public boolean onNeverAsk(List<String> deniedPermissions) {
                    // The failure is sent before delegating, so the caller gets a result whatever
                    // the base implementation returns.
                    sendFailedResult("没有给予下载文件需要的权限，该功能无法使用！");
                    return super.onNeverAsk(deniedPermissions);
                }
            });
            return;
        }
        // Only a missing key fails here; a present key continues whatever its value.
        if (!params.has(KEY_FILE_PATH)) {
            sendFailedResult("参数错误，没有fileUrl");
            return;
        }

        final String fileUrl = CommonUtils.optString(params, KEY_FILE_PATH);
        final boolean isShowProgressTips;
        // Only the value 1 turns progress on, and an absent key keeps the default of 1. For
        // example, a missing key or 1 gives true, while 0 or 2 gives false.
        int showProgressTips = 1;
        if (params.has(KEY_IS_SHOW_PROGRESS_TIPS)){
            showProgressTips = CommonUtils.optInt(params, KEY_IS_SHOW_PROGRESS_TIPS, 1);
        }
        if (1 == showProgressTips) {
            isShowProgressTips = true;
        } else {
            isShowProgressTips = false;
        }
        // The local target is the download directory plus a name derived from fileUrl, and a file
        // already at that path may be reused.
        final String filePath = WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.getTempFileName(fileUrl);
        final File file = new File(filePath);
        if (file.exists()) {
            FileSizeUtils.getRemoteFileSize(fileUrl, new ResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // The callback value is cast to long, so it must arrive as a Long. A remote
                    // size equal to the local length counts as a finished download, and the
                    // existing file is returned without fetching.
                    long fileSize = (long) obj;
                    if (fileSize == file.length()) {
                        JSONObject result = new JSONObject();
                        CommonUtils.putObjectToJson(result, "localId",  BrowserProxy.wrapFileSchema(filePath));
                        sendSucceedResult(result);
                    } else {
                        // Any size mismatch, such as a shorter local file, starts a new download
                        // to the same path.
                        downLoadFile(fileUrl, filePath, isShowProgressTips);
                    }
                }
            });
            return;
        }
        downLoadFile(fileUrl, filePath, isShowProgressTips);
    }

    /**
     * Connects download events to the command's results: success sends the saved location as
     * localId, failure sends the error text, and progress is sent only when the caller asked for
     * it.
     */
    private void downLoadFile(String fileUrl, String filePath, final boolean isShowProgressTips) {
        DownloadListener2 listener = new DownloadListener2() {
            @Override
            public void onSuccess(String fileDir) {
                JSONObject result = new JSONObject();
                // The reported location is the fileDir the listener passes in, not the filePath
                // argument.
                CommonUtils.putObjectToJson(result, "localId",  BrowserProxy.wrapFileSchema(fileDir));
                sendSucceedResult(result);
            }

            @Override
            public void onFailure(String error) {
                sendFailedResult(error);
            }

            @Override
            public void onProgress(int progress, long total, long current) {
                if (isShowProgressTips) {
                    JSONObject result = new JSONObject();
                    CommonUtils.putInt(result, "progress", progress);
                    sendProgressResult(result);
                }
            }
        };
        Request.Builder request = new Request.Builder();
        request.url(fileUrl);
        CommonUtils.executeRequest(request.build(), filePath, listener);
    }
}
