package app.album.preview.listener;

import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.viewer.image.ImageLoader;

/**
 * Gives the image-loading listeners a path to the activity through the activity field.
 */
public class PreviewActivityHolder implements ImageLoader<String> {
    public final ImagePreviewActivity activity;

    public PreviewActivityHolder(ImagePreviewActivity activity) {
        this.activity = activity;
    }
}
