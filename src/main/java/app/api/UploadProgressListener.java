/*
 * Turns bytes transferred into a whole percent of the task's contentLength, publishes it through
 * UploadTask and logs it.
 */
package app.api;

import app.notice.util.AppLogger;

public class UploadProgressListener implements UploadProgressHandler {
    public final UploadTask task;

    public UploadProgressListener(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long transferred) {
        // Float division and then truncation: 512 of 2048 bytes gives 25.
        UploadTask.publishProgressUpdate(this.task, new Integer[]{(int) ((((float) transferred) / ((float) this.task.contentLength)) * 100.0f)});
        AppLogger.debug(UploadTask.TAG, "transferred   " + ((int) ((((float) transferred) / ((float) this.task.contentLength)) * 100.0f)) + "    num:" + transferred + "   total:" + this.task.contentLength);
    }
}
