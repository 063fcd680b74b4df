/*
 * Builds a rounded, optionally gray drawable from the bitmap an image loader delivers, and sets it
 * on the target view. The crop, the corner shape and the gray filter are applied in that order,
 * each driven by a public field that the caller sets before display runs.
 */
package com.prirarix.whistle.common.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.media.ThumbnailUtils;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * Shows a head image with rounded corners, in gray when the person is offline. The loaded bitmap
 * may sit in the memory cache, so it is never changed; a new drawable is made from it.
 */
public class WSHeadDisplayer implements BitmapDisplayer {
    /**
     * False draws the head in gray.
     */
    public boolean presence;
    /**
     * Corner radius in pixels; a negative value makes the head a circle.
     */
    public int cornerRadius;
    /**
     * Size the head is cropped to around its centre; 0 keeps the bitmap's size.
     */
    public int width;
    public int height;
    /**
     * Tag of the view being loaded, set by ImageLoaderUtils.
     */
    public String tag;

    /**
     * A round head of a present user at the bitmap's own size.
     */
    public WSHeadDisplayer() {
        this(true, -1, 0, 0);
    }

    public WSHeadDisplayer(boolean presence, int cornerRadius, int width, int height) {
        this.presence = presence;
        this.cornerRadius = cornerRadius;
        this.width = width;
        this.height = height;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        Bitmap source = bitmap;
        // Both sizes must be positive to crop. extractThumbnail scales and centre-crops into a new
        // bitmap, so a 200x100 image cropped to 80x80 keeps its middle square.
        if (width > 0 && height > 0) {
            source = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        // Uses the application's resources, so the drawable's density comes from them rather than
        // from the target view.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(WhistleApplication.instance2.getResources(), source);
        drawable.setAntiAlias(true);
        if (cornerRadius < 0) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        if (!presence) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns each pixel into its gray level and leaves alpha as it is.
            matrix.setSaturation(0);
            drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        imageAware.setImageDrawable(drawable);
    }
}
