/*
 * Shows a downloaded announcement image in the detail activity's imageView and sizes the view to
 * fit the screen. Glide drives the three callbacks. The start and failure callbacks just show
 * whatever drawable they are given. The ready callback casts the resource to a Bitmap, so the
 * request must load bitmaps.
 */
package app.chat.group;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;

import app.util2.DensityUtils;

public class AnnounceImageTarget extends com.bumptech.glide.request.target.SimpleTarget {
    public final AnnounceDetailActivity activity;

    public AnnounceImageTarget(AnnounceDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable drawable) {
        activity.imageView.setImageDrawable(drawable);
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition glideAnimation) {
        Bitmap bitmap = (Bitmap) resource;
        // 图片宽度不超过屏幕宽度减去两侧边距
        int width = DensityUtils.getScreenSize(activity).x - 2 * DensityUtils.dpToPx(16.0f, activity);
        int imgWidth = bitmap.getWidth();
        // Clamp to the bitmap's own width so small images are not stretched. For example, a 1080
        // px screen at density 3 gives 1080 − 2×48 = 984, so a 600 px bitmap keeps 600 and a 2000
        // px bitmap gets 984.
        width = width >= imgWidth ? imgWidth : width;
        ViewGroup.LayoutParams layoutParams = activity.imageView.getLayoutParams();
        // Only the width changes; the height stays whatever the layout params already hold.
        layoutParams.width = width;
        activity.imageView.setLayoutParams(layoutParams);
        activity.imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable drawable) {
        activity.imageView.setImageDrawable(drawable);
    }
}
