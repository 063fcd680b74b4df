/*
 * Glide target that writes the loaded resource, cast to Bitmap, to a file through
 * FileSizeUtils.saveBitmapToFile with an empty first argument, and hands the returned string to
 * the callback.
 */
package app.notice.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BitmapLoadCallback extends com.bumptech.glide.request.target.SimpleTarget {

    public final ResultCallback callback;

    public BitmapLoadCallback(final ResultCallback result_cb) {
        callback = result_cb;
    }

    @Override
    public void onResourceReady(@NonNull final Object obj, @Nullable final com.bumptech.glide.request.transition.Transition transition) {
        final String string = FileSizeUtils.saveBitmapToFile("", (Bitmap) obj);
        callback.onResult(string);
    }
}
