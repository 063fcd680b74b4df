/*
 * Reacts to the download of a full-size image shown in EaseShowBigImageActivity, reading and
 * writing that activity's fields directly. Each callback logs and then posts its view changes to
 * the UI thread through runOnUiThread. Progress updates rewrite the progress dialog message with a
 * percentage. An error deletes the partial file at localPath and shows the error image. Success
 * moves the file to the activity's imagePath, decodes it scaled to the screen, shows and caches
 * it, and closes the dialog.
 */
package app.avatar;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.module.preview.view.EaseShowBigImageActivity;

import java.io.File;

public class BigImageDownloadCallback implements EMCallBack {
    public final EaseShowBigImageActivity activity;
    public final String localPath;

    /**
     * localPath is where the download is written; success renames it to activity.imagePath and an
     * error deletes it.
     */
    public BigImageDownloadCallback(EaseShowBigImageActivity activity, String localPath) {
        this.activity = activity;
        this.localPath = localPath;
    }

    @Override
    public void onError(int error, String msg) {
        EMLog.e("ShowBigImage", "offline file transfer error:" + msg);
        // The file is deleted only if it exists and is a regular file, so a directory at that path
        // is left alone.
        File file = new File(localPath);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        // The loading view is hidden even when the activity is finishing, but the error image and
        // dialog dismissal are skipped then.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loadingView.setVisibility(View.GONE);
                if (!activity.isFinishing()) {
                    activity.imageView.setImageResource(activity.errorResId);
                    activity.progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress, String status) {
        EMLog.d("ShowBigImage", "Progress: " + progress);
        // The prefix is read from resources before posting; progress 42 shows the prefix followed
        // by "42%".
        final String prefix = activity.getResources().getString(R.string.Download_the_pictures_new);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing())
                    activity.progressDialog.setMessage(prefix + progress + "%");
            }
        });

    }

    @Override
    public void onSuccess() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // move the downloaded file to its final path, then decode it scaled to the screen
                (new File(localPath)).renameTo(new File(activity.imagePath));

                // The display's pixel width and height are passed to decodeScaleImage as the
                // target size for the decoded bitmap.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                activity.bitmap = ImageUtils.decodeScaleImage(activity.imagePath, screenWidth, screenHeight);
                Bitmap bitmap = activity.bitmap;
                // A null decode result shows the error image; nothing is cached and imageLoaded is
                // left as it was.
                if (null == bitmap) {
                    activity.imageView.setImageResource(activity.errorResId);
                } else {
                    activity.imageView.setImageBitmap(bitmap);

                    // When suppressLoading is set, the loading view stays visible after the image
                    // is shown.
                    if (!activity.suppressLoading)
                        activity.loadingView.setVisibility(View.GONE);

                    // Only a successfully decoded bitmap is cached, keyed by imagePath, and marks
                    // the image as loaded.
                    EaseImageCache.getInstance().put(activity.imagePath, activity.bitmap);
                    activity.imageLoaded = true;
                }
                // The image is set before this check, but the progress dialog is touched only
                // while the activity is not finishing, and only if it exists.
                if (activity.isFinishing())
                    return;
                ProgressDialog progressDialog = activity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
