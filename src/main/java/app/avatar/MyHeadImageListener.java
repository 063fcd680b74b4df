/*
 * Listens to the image loader for MyHeadPreviewActivity. A loaded bitmap is set directly on
 * headImageView. Any failed load falls back to the activity's default head, and the start and
 * cancel events are ignored.
 */
package app.avatar;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.preview.view.MyHeadPreviewActivity;

public class MyHeadImageListener implements ImageLoadingListener {
    public final MyHeadPreviewActivity activity;

    public MyHeadImageListener(MyHeadPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
        // Every failure reason shows the same default head.
        activity.setDefaultHead();
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        activity.headImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
