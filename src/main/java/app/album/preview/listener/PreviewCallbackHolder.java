/*
 * Keeps a reference to the preview activity for use as a ViewerCallback, and overrides nothing
 * itself.
 */
package app.album.preview.listener;

import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.viewer.image.listener.ViewerCallback;

public class PreviewCallbackHolder implements ViewerCallback {
    public final ImagePreviewActivity activity;

    public PreviewCallbackHolder(ImagePreviewActivity activity) {
        this.activity = activity;
    }
}
