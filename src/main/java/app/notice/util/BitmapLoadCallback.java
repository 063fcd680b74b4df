package app.notice.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image-load target that converts the loaded bitmap to a string and passes it to the callback.
 */
public final class BitmapLoadCallback extends f.d.a.o.g.g_2 {

    public final ResultCallback callback;

    public BitmapLoadCallback(final ResultCallback result_cb) {
        callback = result_cb;
    }

    @Override
    public void b(@NonNull final Object obj, @Nullable final f.d.a.o.h.b transition) {
        // The cast assumes the loaded resource is a Bitmap; any other type throws
        // ClassCastException.
        final String string = FileSizeUtils.bitmapToString("", (Bitmap) obj);
        callback.onResult(string);
    }
}
