/*
 * Opens a preview of the file named by the "fileUrl" parameter. execute first makes sure both
 * storage permissions are held, then looks for a cached copy under the download directory. If one
 * exists, it asks for the remote size and opens the local copy only when the sizes match, using
 * FilePreviewActivity for supported extensions and FileSizeUtils.openFile for the rest. Without a
 * matching cached copy, FilePreviewActivity is started with the server URL instead.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.view.FilePreviewActivity;

import app.notice.util.CommonUtils;
import app.platform.base.permission.PermissionUtils;
import app.notice.util.FileSizeUtils;
import file.selector.util.FileUtils;
import app.notice.util.ResultCallback;
import browser.command.BrowserCommand;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class PreviewFileCommand extends BrowserCommand {
    private final String KEY_FILE_PATH = "fileUrl";

    /**
     * Both write and read external storage are required; hasPermissions checks this array at the
     * start of every run.
     */
    private String[] storagePerm = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public PreviewFileCommand(BrowserProxy proxy, String name, String action) {
        super(proxy, name, action);
    }

    @Override
    public void execute(final JSONObject paramObject) {
        // After the user grants permission, the command re-runs itself. A denial is sent back as
        // a failure.
        if (!PermissionUtils.hasPermissions(proxy.getBrowser(), storagePerm)) {
            proxy.getBrowser().requestPermission(storagePerm, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    execute(paramObject);
                }
                @Override
                public void onDenied(Context context, List<String> deniedPermissions) {
                    sendFailedResult("没有给予预览文件需要的权限，该功能无法使用！");
                }
                @Override
                public boolean onNeverAsk(List<String> deniedPermissions) {
                    sendFailedResult("没有给予预览文件需要的权限，该功能无法使用！");
                    // Sends the failure, then keeps the never-ask handling of the callback's base
                    // class.
                    return super.onNeverAsk(deniedPermissions);
                }
            });
            return;
        }

        String fileUrl = CommonUtils.optString(paramObject, KEY_FILE_PATH);
        // The cache path joins the download directory and a temporary file name derived from
        // fileUrl.
        String localPath = WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.getTempFileName(fileUrl);
        File file = new File(localPath);
        if (file.exists()) {
            // 本地文件大小与服务器一致时直接打开本地文件
            FileSizeUtils.getRemoteFileSize(fileUrl, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The callback result must be a Long; the cast unboxes it for comparison with
                    // the local length.
                    long fileLength = (long) result;
                    // Only an exact byte match counts: a local file of 1000 bytes against a remote
                    // size of 1024 falls through to the server-path preview.
                    if (fileLength == file.length()) {
                        String extenstion = FileUtils.getExtension(localPath);
                        // Upper-casing makes the lookup ignore the extension's case, so
                        // supportedExtensions is matched in upper case.
                        extenstion = extenstion.toUpperCase();
                        if (FilePreviewActivity.supportedExtensions.contains(extenstion)) {
                            Intent previewIntent = new Intent(proxy.getBrowser(), FilePreviewActivity.class);
                            // "filePath" marks a local file, while the other branches pass
                            // "fileServerPath" so the activity works from the URL.
                            previewIntent.putExtra("filePath", localPath);
                            proxy.getBrowser().startActivity(previewIntent);
                        } else {
                            FileSizeUtils.openFile(proxy.getBrowser(), new File(localPath));
                        }
                    } else {
                        Intent previewIntent = new Intent(proxy.getBrowser(), FilePreviewActivity.class);
                        previewIntent.putExtra("fileServerPath", fileUrl);
                        proxy.getBrowser().startActivity(previewIntent);
                    }
                }
            });
        } else {
            Intent previewIntent = new Intent(proxy.getBrowser(), FilePreviewActivity.class);
            previewIntent.putExtra("fileServerPath", fileUrl);
            proxy.getBrowser().startActivity(previewIntent);
        }
    }
}
