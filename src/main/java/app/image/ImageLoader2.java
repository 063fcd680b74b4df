/*
 * Static helpers for loading images with Glide into an ImageView or a bitmap target. loadSafely
 * guards Activity contexts and then defers to loadDefault, which shows a circle-cropped image with
 * one fallback drawable.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirarix.baselib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片展示类
 */
public class ImageLoader2 {
    /**
     * Non-Activity contexts such as the application load directly; an Activity that is finishing
     * or destroyed gets no load at all, since Glide.with rejects a destroyed Activity with an
     * exception.
     */
    public static void loadSafely(Context context, Object obj, ImageView imageView) {
        if (!(context instanceof Activity)) {
            loadDefault(context, obj, imageView);
        } else {
            Activity activity = (Activity) context;
            // When the load is skipped, the ImageView keeps whatever it showed before.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            loadDefault(context, obj, imageView);
        }
    }

    /**
     * Same app_def drawable for both placeholder and error, with transformation CircleCrop.
     */
    public static void loadDefault(Context context, Object obj, ImageView imageView) {
        ((RequestBuilder) Glide.with(context).load(obj).centerCrop().placeholder(R.drawable.app_def)
                .error(R.drawable.app_def).transform(new CircleCrop())).into(imageView);
    }

    /**
     * Different drawables for placeholder and error; disk strategy NONE is applied to the bitmap request.
     */
    public static void loadIntoTarget(Context context, String str,
            SimpleTarget<Bitmap> target) {
        ((RequestBuilder) Glide.with(context).asBitmap().load(str).placeholder(R.drawable.talk_default_pic).error(R.drawable.talk_pic_breaked).diskCacheStrategy(DiskCacheStrategy.NONE).dontTransform()
                .dontAnimate()).into(target);
    }
}
