/*
 * Handles a browser command that lets the web page pick one local document file and returns a key
 * and the file name for it. execute reads a size limit from the params and calls
 * intentToChooseFile. That method first makes sure storage read and write permissions are held,
 * calling itself again once they are granted. It then opens AttachmentSelectActivity for a single
 * file limited to the listed extensions. The activity result becomes a failed, cancelled or
 * succeeded result for the command.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;

import app.notice.util.CommonUtils;
import app.platform.base.permission.PermissionUtils;
import app.notice.util.AppLogger;
import browser.command.BrowserCommand;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择文件
 */
public class ChooseFileCommand extends BrowserCommand {

	private final String TAG = "ChooseFileCommand";

	public ChooseFileCommand(BrowserProxy proxy, String cmdId, String cmdName) {
		super(proxy, cmdId, cmdName);
	}

    /**
     * Builds the extension whitelist sent to the picker as keyTypeLimitList; extensions carry no
     * leading dot, and a fresh list is built on each call.
     */
    private ArrayList<String> createTypeLimitList(){
        ArrayList<String> typeLimits = new ArrayList<>();
        typeLimits.add("doc");
        typeLimits.add("docx");
        typeLimits.add("xlsx");
        typeLimits.add("xls");
        typeLimits.add("ppt");
        typeLimits.add("pptx");
        typeLimits.add("pps");
        typeLimits.add("ppsx");
        typeLimits.add("pdf");

        return typeLimits;
    }

    private void intentToChooseFile(final int sizeLimit){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // If either permission is missing, this requests both and returns; onGranted calls this
        // method again with the same sizeLimit, so the check runs once more before the picker
        // opens.
        if(!PermissionUtils.hasPermissions(proxy.getBrowser(), permissions)){
            proxy.getBrowser().requestPermission(permissions, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    intentToChooseFile(sizeLimit);
                }
                @Override
                public void onDenied(Context context, List<String> deniedPermissions) {
                    sendFailedResult("没有给予选择文件需要的权限，该功能无法使用！");
                }
                @Override
                public boolean onNeverAsk(List<String> deniedPermissions) {
                    // Reports failure to the page first, then falls back to the callback's default
                    // handling for its return value.
                    sendFailedResult("没有给予选择文件需要的权限，该功能无法使用！");
                    return super.onNeverAsk(deniedPermissions);
                }
            });
            return;
        }

        Intent toAttachmentSelect = new Intent(proxy.getBrowser(), AttachmentSelectActivity.class);
        toAttachmentSelect.putExtra("keyClassName", InnerBrowser.class.getName());
        toAttachmentSelect.putExtra("keyIsSelectSingleFile", true);
        toAttachmentSelect.putExtra("keySizeLimit", sizeLimit);
        toAttachmentSelect.putExtra("keyTypeLimitList", createTypeLimitList());
        // The listener checks for the same request code 10222 used here; for any other code it
        // sends no result but still returns true.
        proxy.getBrowser().startActivityForResult(toAttachmentSelect, 10222, new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if(requestCode == 10222){
                    if(resultCode == Activity.RESULT_OK){
                        // Only the first path is read below, which matches the
                        // keyIsSelectSingleFile flag set on the intent.
                        ArrayList<String> files = data.getStringArrayListExtra("keyFilePaths");
                        if (CommonUtils.isListNullOrEmpty(files)) {
                            //调用失败
                            sendFailedResult("未选择任何文件");
                            return true;
                        }
                        JSONObject data1 = new JSONObject();
                        String filePath = files.get(0);
                        File file = new File(filePath);
                        // A path that no longer exists on disk is reported as a failure instead of
                        // being returned.
                        if(!file.exists()){
                            sendFailedResult("文件不存在或被删除，请重新选择！");
                            return true;
                        }
                        // localId is not the raw path but the key from buildPathKey, wrapped by
                        // BrowserProxy.wrapFileSchema; fileName is the last path segment.
                        CommonUtils.putString(data1, "localId", BrowserProxy.wrapFileSchema(application.albumPicker.buildPathKey(filePath)));
                        CommonUtils.putString(data1, "fileName", file.getName());

                        sendSucceedResult(data1);

                        AppLogger.debug(TAG, "file selected -->" + filePath);
                    } else {
                        // Any result code other than RESULT_OK is reported as a cancel.
                        sendCancelResult();
                    }
                }
                return true;
            }
        });
    }

	@Override
	public void execute(JSONObject params) {
        // If sizeLimit is absent, it defaults to 50; the value goes unchanged into the
        // keySizeLimit extra.
        int sizeLimit = CommonUtils.optInt(params, "sizeLimit", 50);
        intentToChooseFile(sizeLimit);
	}

}
