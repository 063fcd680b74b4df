/*
 * Compresses the first pending image of the publish screen and then uploads it. run starts the
 * compression. On success, an upload request is built for the compressed file and executed, and
 * its result goes to the activity's sendCallback. On failure, the error is logged, a toast shows
 * the message, and the activity's progress dialog is dismissed. Only the first entry of
 * pendingImagePaths is read, so the list must hold at least one path before run is called.
 */
package app.notice.listener;

import android.content.Context;
import android.util.Log;

import com.prirarix.whistle.module.notice.view.NoticePublishActivity;

import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.FileUploadTask;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.text.TextHelper;
import app.widget.BottomToast;
import compress.image.listener.CompressListener;

import java.io.File;

public class NoticeImageUploadTask implements Runnable {

    public final NoticePublishActivity activity;

    public NoticeImageUploadTask(NoticePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        NoticePublishActivity noticePublishActivity = this.activity;
        FileSizeUtils.compress(noticePublishActivity, noticePublishActivity.pendingImagePaths.get(0), new CompressListener() {

            @Override
            public void onSuccess(File file) {
                // The upload result goes to the activity's sendCallback.
                ApiRequest request = new ApiRequest(200000, CloudUrls.getUploadUrl(), file.getPath(), activity.sendCallback, null);
                new FileUploadTask(request, activity, null).execute();
            }

            @Override
            public void onError(Throwable e) {
                String message = e.getMessage();
                AppLogger.writeLog("D", "NoticePublishActivity", message);
                // The message always goes to AppLogger, but it also reaches logcat only while
                // logLevel is below 3.
                if (AppLogger.logLevel < 3) {
                    Log.d("NoticePublishActivity", message, e);
                }
                Context context = activity.context;
                BottomToast.prepare(TextHelper.newStringBuilder("compress image failed").append(e.getMessage()).toString(), 0).show();
                NoticePublishActivity noticePublishActivity = activity;
                noticePublishActivity.dismissDialog(noticePublishActivity.progressDialog);
            }

            // onStart does nothing, so no state changes when compression begins.
            @Override
            public void onStart() {
            }
        });
    }
}
