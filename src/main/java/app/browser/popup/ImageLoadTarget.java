/*
 * Glide target used by ImagePreviewPopup for url images: on success it stores the bitmap in the
 * popup and starts a QR scan of it; on failure it sets the popup's loadFailed flag. Both outcomes
 * send the BC_LOAD_FINISH local broadcast, which lets a save that was waiting for the image
 * continue.
 */
package app.browser.popup;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.notice.util.AppLogger;
import app.util2.LocalBroadcastUtils;

public class ImageLoadTarget extends com.bumptech.glide.request.target.SimpleTarget {

    public final ImagePreviewPopup imagePreview;

    public ImageLoadTarget(ImagePreviewPopup imagePreview) {
        this.imagePreview = imagePreview;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable com.bumptech.glide.request.transition.Transition transition) {
        // The cast holds because the popup requests the image with asBitmap().
        Bitmap bitmap = (Bitmap) resource;
        AppLogger.error(ImagePreviewPopup.logTag, "image loader complete --> " + imagePreview.dataUri);
        imagePreview.bitmap = bitmap;
        imagePreview.scanQrCode(bitmap);
        LocalBroadcastUtils.sendAction("BC_LOAD_FINISH");
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        AppLogger.error(ImagePreviewPopup.logTag, "image loader failed --> " + imagePreview.dataUri);
        imagePreview.loadFailed = true;
        LocalBroadcastUtils.sendAction("BC_LOAD_FINISH");
    }
}
