/*
 * Starts a multipart file upload by handing the request, the activity and the result callback
 * unchanged to UploadTask, which does all the work.
 */
package app.api;

import android.app.Activity;

import app.notice.util.CommonUtils;

/**
 * The multipart file upload that callers start by this name; all the work is in UploadTask.
 */
public class FileUploadTask extends UploadTask {

    public FileUploadTask(ApiRequest request, Activity activity, CommonUtils.UploadResultCallback progressListener) {
        super(request, activity, progressListener);
    }
}
