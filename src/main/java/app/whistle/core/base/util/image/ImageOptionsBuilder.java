/*
 * Turns the placeholder id, the corner radius and an optional crop size into Universal Image
 * Loader options. imageWidth and imageHeight are read only inside build, so they must be set
 * before it is called.
 */
package app.whistle.core.base.util.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirarix.whistle.common.utils.imageloader.WSHeadDisplayer;

/**
 * Builds head-image options: one placeholder for loading, empty and failed images, cached in
 * memory and on disk, shown rounded by a WSHeadDisplayer.
 */
public class ImageOptionsBuilder {
    public final int defaultResId;
    /**
     * Corner radius in pixels; a negative value gives a circle.
     */
    public final int cornerRadius;
    /**
     * Size in pixels the head is cropped to; 0 keeps the image's size.
     */
    public int imageWidth;
    public int imageHeight;

    public ImageOptionsBuilder(int defaultResId, int cornerRadius) {
        this.defaultResId = defaultResId;
        this.cornerRadius = cornerRadius;
    }

    public DisplayImageOptions build() {
        // RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel, so
        // transparent areas of a head image are not kept.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new WSHeadDisplayer(true, cornerRadius, imageWidth, imageHeight))
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
