package app.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.prirarix.baselib.R;

import f.d.a.Glide;
import f.d.a.RequestBuilder;
import f.d.a.k.q.DiskCacheStrategy;
import f.d.a.k.s.c.k_2;
import f.d.a.o.g.g_2;

/**
 * 图片展示类
 */
public class ImageLoader2 {
    /**
     * Skips loading for a finishing or destroyed Activity; other Contexts always load.
     */
    public static void loadSafely(Context context, Object obj, ImageView imageView) {
        if (!(context instanceof Activity)) {
            loadDefault(context, obj, imageView);
        } else {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            loadDefault(context, obj, imageView);
        }
    }

    /**
     * Same app_def drawable for both t and l, with transformation k_2.
     */
    public static void loadDefault(Context context, Object obj, ImageView imageView) {
        ((RequestBuilder) Glide.d(context).m(obj).e().t(R.drawable.app_def)
                .l(R.drawable.app_def).z(new k_2())).L(imageView);
    }

    /**
     * Different drawables for t and l; disk strategy d is applied to the bitmap request.
     */
    public static void loadIntoTarget(Context context, String str,
            g_2<Bitmap> target) {
        ((RequestBuilder) Glide.d(context).f().O(str).t(R.drawable.talk_default_pic).l(R.drawable.talk_pic_breaked).h(DiskCacheStrategy.d).j()
                .i()).J(target);
    }
}
