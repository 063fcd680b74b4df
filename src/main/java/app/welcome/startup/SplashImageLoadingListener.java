/*
 * Image-loading callback for the splash screen. When the main image finishes loading, it logs the
 * decode time and shows the logo and text images, each only if its file is already in the
 * activity's disk cache.
 */
package app.welcome.startup;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.notice.util.AppLogger;

public class SplashImageLoadingListener implements ImageLoadingListener {

    public final WelcomeActivity activity;
    public final long startTime;
    public final DisplayImageOptions options;

    public SplashImageLoadingListener(WelcomeActivity activity, long startTime, DisplayImageOptions options) {
        this.activity = activity;
        this.startTime = startTime;
        this.options = options;
    }

    /**
     * Start, failure and cancel are ignored, so in those cases the logo and text images are never
     * set from this listener.
     */
    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUrl, View view, Bitmap bitmap) {
        final long endTime = System.currentTimeMillis();
        // Elapsed time is measured from the startTime given when the listener was built.
        AppLogger.debug("mq", "decode time : " + (endTime - startTime));
        // Each image is displayed only when its URL is non-empty, the disk cache returns a file
        // for it, and that file exists. Otherwise the view keeps what it had, and the two checks
        // are independent.
        if (!TextUtils.isEmpty(activity.logoUrl) && activity.diskCache.get(activity.logoUrl) != null &&
                activity.diskCache.get(activity.logoUrl).exists()) {
            // displayImage is handed the URL and the options given to this listener. The check
            // above has already found the file in the disk cache.
            ImageLoader.getInstance().displayImage(activity.logoUrl, activity.iconImage,
                    this.options);
        }
        if (!TextUtils.isEmpty(activity.textUrl) && activity.diskCache.get(activity.textUrl) != null &&
                activity.diskCache.get(activity.textUrl).exists()) {
            ImageLoader.getInstance().displayImage(activity.textUrl, activity.textImage,
                    this.options);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
