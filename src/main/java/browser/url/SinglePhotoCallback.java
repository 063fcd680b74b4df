/*
 * Answers the web page's callback after a single-image pick, with one file Uri or with null, and
 * then resets the shared album picker.
 */
package browser.url;

import android.text.TextUtils;

import com.prirarix.whistle.common.utils.WhistleUtils;

import app.album.picker.AlbumPicker;
import app.text.TextHelper;

public class SinglePhotoCallback implements AlbumPicker.ImagePathCallback {

    public final PhotoClickListener photoClickListener;

    public SinglePhotoCallback(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    @Override
    public void onImagePathSelected(boolean cancelled, String path) {
        // A cancelled pick and an empty path are both answered with null.
        if (cancelled || TextUtils.isEmpty(path)) {
            this.photoClickListener.valueCallback.onReceiveValue(null);
        } else {
            PhotoClickListener photoClickListener = this.photoClickListener;
            photoClickListener.valueCallback.onReceiveValue(WhistleUtils.getFileUriFromPath(photoClickListener.browser, path));
            TextHelper.logDebugStrings("img selected --> ", path, FileChooser.TAG);
        }
        // Runs on every outcome, so the shared picker is reset even after a cancellation.
        FileChooser.application.albumPicker.reset();
    }
}
