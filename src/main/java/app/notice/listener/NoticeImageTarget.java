/*
 * Glide target for one notice image. It shows the default notice image while loading and on
 * failure. When the bitmap arrives, it sets the view width from the bitmap and screen size before
 * showing it, and changes only the layout width.
 */
package app.notice.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.notice.util.UiUtils;

/**
 * NoticeImageTarget - 通知详情显示图片控制。
 * Load and show notice images.
 */
public class NoticeImageTarget extends com.bumptech.glide.request.target.SimpleTarget {

    public final NoticeDetailActivity activity;
    public final ImageView imageView;

    public NoticeImageTarget(NoticeDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
        final Bitmap bitmap = (Bitmap) resource;     //一张图片
        int screenWidth = UiUtils.getScreenSize(activity).x;   //获得屏幕宽度
        // maxWidth is the screen width minus 16dp on each side. For example, a 1080px screen at 3x
        // density gives 1080 - 96 = 984, so a 1200px bitmap is shown 984 wide and a 600px one
        // keeps 600.
        int maxWidth = screenWidth - UiUtils.dpToPx(16.0F, activity) * 2;
        int width = bitmap.getWidth();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = maxWidth >= width ? width : maxWidth; //不超过屏幕宽度减去两侧 16dp 边距，否则为图片实际宽度
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        imageView.setImageResource(R.drawable.notice_img_default);
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        imageView.setImageResource(R.drawable.notice_img_default);
    }
}
