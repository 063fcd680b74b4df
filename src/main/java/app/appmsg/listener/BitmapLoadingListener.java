/*
 * Sizes the detail screen's image once the image loader has decoded it. The view is stretched to
 * the screen width less 32dp, and its height is scaled so the bitmap's aspect ratio is kept. The
 * started, failed and cancelled callbacks do nothing.
 */
package app.appmsg.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

import app.notice.util.UiUtils;
import app.notice.util.CommonUtils;

public class BitmapLoadingListener implements ImageLoadingListener {
    public final AppMessageDetailActivity activity;
    public final ImageView imageView;

    public BitmapLoadingListener(AppMessageDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String s, View view) {
    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        int decodeHeight = bitmap.getHeight();
        int decodeWidth = bitmap.getWidth();
        // Target width is the full screen width minus 32dp.
        int screenWidth = UiUtils.getScreenSize(activity).x - CommonUtils.dpToPx(activity, 32.0f);
        imageView.getLayoutParams().width = screenWidth;
        // The height keeps the bitmap's ratio. For example, an 800x600 bitmap with a 1000px target
        // width gives 1000 / 800 * 600 = 750px.
        imageView.getLayoutParams().height = (int) ((((float) screenWidth) / ((float) decodeWidth)) * ((float) decodeHeight));
        // FIT_XY does not distort the image here, because the view's size already has the bitmap's
        // proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {
    }
}
