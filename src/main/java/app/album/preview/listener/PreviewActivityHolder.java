/*
 * Loads each preview page's image from its source string into the given ImageView with
 * talkPicOptions. It attaches a PreviewImageLoadListener bound to this holder and the page
 * position, so the result can be cached and the save button updated.
 */
package app.album.preview.listener;

import android.widget.ImageView;

import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.viewer.image.ImageLoader;

public class PreviewActivityHolder implements ImageLoader<String> {
    public final ImagePreviewActivity activity;

    public PreviewActivityHolder(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void displayImage(int position, String src, ImageView imageView) {
        ImageLoaderUtils.displayImage2(imageView, src, ImageLoaderUtils.talkPicOptions,
                new PreviewImageLoadListener(this, position));
    }
}
