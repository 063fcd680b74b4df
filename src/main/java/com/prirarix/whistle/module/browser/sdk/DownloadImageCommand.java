/*
 * Handles a browser command that downloads an image, copies it into the device's DCIM directory,
 * and returns the copy's location as a file-scheme localId. Like the file command, execute first
 * makes sure storage permissions are held and runs itself again after they are granted. It then
 * downloads to a temp path under a generated name and shows the browser's progress bar when asked.
 * In onFinish it copies the temp file to DCIM, asks the media scanner to index it, and sends
 * success. Every error and the success path send a result and hide the progress bar.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.platform.base.permission.PermissionUtils;
import app.util2.StorageUtils;
import app.notice.util.NoticeHelper;
import browser.command.BrowserCommand;
import app.notice.util.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class DownloadImageCommand extends BrowserCommand {

    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_IS_SHOW_PROGRESS_TIPS = "isShowProgressTips";
    private String[] storagePerm = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    public DownloadImageCommand(BrowserProxy browserProxy, String action, String callbackId) {
        super(browserProxy, action, callbackId);
    }

    @Override
    public void execute(final JSONObject params) {
        if (!PermissionUtils.hasPermissions(proxy.getBrowser(), storagePerm)) {
            proxy.getBrowser().requestPermission(storagePerm, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    execute(params);
                }
                @Override
                public void onDenied(Context context, List<String> deniedPermissions) {
                    sendFailedResult("没有给予保存图片需要的权限，该功能无法使用！");
                }
                @Override
                public boolean onNeverAsk(List<String> deniedPermissions) {
                    sendFailedResult("没有给予保存图片需要的权限，该功能无法使用！");
                    return super.onNeverAsk(deniedPermissions);
                }
            });
            return;
        }
        final String imageUrl = CommonUtils.optString(params, KEY_IMAGE_URL);
        // optInt is called even when the key is absent, with a default of 1, so progress shows
        // unless a value other than 1 is sent.
        final boolean isShowProgressTips = (1 == CommonUtils.optInt(params, KEY_IS_SHOW_PROGRESS_TIPS, 1));

        // The temp name is generated here, and onFinish generates a second name for the DCIM copy.
        final String imageName = generateFileName(imageUrl);
        final String path = WhistleUtils.getTempDir() + File.separator + imageName;
        // This is the browser's own progress bar, so each error path and the success path hide it
        // again.
        final ProgressBar progressBar = proxy.getBrowser().getProgressBar();
        NoticeHelper.startDownload(imageUrl, path, new NoticeHelper.DownloadListener2() {
            @Override
            public void onError(String error) {
                sendFailedResult(error);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onStart(String url, String fileDes) {
                // The bar is shown only when asked for, but onError and onFinish hide it either
                // way.
                if (isShowProgressTips) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }
            }

            @Override
            public void onProgress(int progress, String fileSizeDes) {
                if (isShowProgressTips) {
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onFinish(final String imagePath) {
                // The destination is DCIM under the storage root with a newly generated name, so
                // each successful call writes a new file.
                String localImagePath = StorageUtils.getStoragePath() + File.separator + Environment.DIRECTORY_DCIM + File.separator + generateFileName(imageUrl);
                File file = new File(imagePath);
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    File localImageFile = new File(localImagePath);
                    // Missing parent folders are created first, because FileOutputStream throws
                    // FileNotFoundException when the folder does not exist.
                    if (!localImageFile.getParentFile().exists()) {
                        localImageFile.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(localImageFile);
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    sendFailedResult(e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    sendFailedResult(e.getMessage());
                    progressBar.setVisibility(View.GONE);
                    return;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Scanning indexes the copy so gallery apps can see it. The callback is null, so
                // the scan's outcome is never observed.
                MediaScannerConnection.scanFile(application, new String[]{new File(localImagePath).getAbsolutePath()},
                        new String[]{"media/*"}, null);
                JSONObject result = new JSONObject();
                CommonUtils.putObjectToJson(result, "localId",  BrowserProxy.wrapFileSchema(localImagePath));
                sendSucceedResult(result);
                progressBar.setVisibility(View.GONE);
            }
        }, true);
    }

    private String generateFileName(String url) {
        // ext is everything from the last dot to the end of the URL, dot included; a URL with no
        // dot gets an empty extension.
        int index = url.lastIndexOf(".");
        String ext = "";
        if (index >= 0) {
            ext = url.substring(index);
        }
        // The extension is replaced by .png when it contains a backslash followed by a slash or is
        // longer than four characters. For example, ".jpg" is kept, ".jpeg" (five characters)
        // becomes .png, and "x.y/img" gives ".y/img" (six characters), which becomes .png.
        if (index != -1 && (ext.contains("\\/") || ext.length() > 4)) {
            ext = ".png";
        }
        // The long timestamp and the int are added as numbers before the string is appended. The
        // name is therefore one number, lower than the timestamp when the random int is negative,
        // followed by ext.
        return System.currentTimeMillis() + (new Random()).nextInt() + ext;
    }
}
