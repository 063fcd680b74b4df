/*
 * Menu item listener that opens the album picker and hands the chosen images to the web page's
 * callback as file Uris. Single selection goes through SinglePhotoCallback. Multiple selection
 * uses the inline callback below, which always answers with a Uri array or with null.
 */
package browser.url;

import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.notice.util.AppLogger;
import app.album.picker.AlbumPicker;
import app.listener.ContinuousClickListener;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public final class PhotoClickListener extends ContinuousClickListener {

    public final boolean selectSingle;

    public final InnerBrowser browser;

    public final ValueCallback valueCallback;

    public PhotoClickListener(int interval, boolean selectSingle, InnerBrowser innerBrowser, ValueCallback valueCallback) {
        super(interval);
        this.selectSingle = selectSingle;
        this.browser = innerBrowser;
        this.valueCallback = valueCallback;
    }

    @Override
    public void onContinuousClick(View view) {
        // Set first so that dismissing the menu does not also answer the callback with null.
        FileChooser.itemClicked = true;
        if (this.selectSingle) {
            // The return keeps the multi-image picker from also opening.
            FileChooser.application.albumPicker.startSingleSelect(this.browser, true, 0, new SinglePhotoCallback(this));
            return;
        }
        FileChooser.application.albumPicker.selectImages(this.browser, 5, new AlbumPicker.ImagesCallback() {
            @Override
            public void onImagesSelected(boolean cancelled, ArrayList<LocalImageInfo> images) {
                // A cancelled pick and an empty or null image list are answered the same way, with
                // null.
                if (cancelled || CommonUtils.isListNullOrEmpty(images)) {
                    PhotoClickListener.this.valueCallback.onReceiveValue(null);
                    return;
                }
                // Each image path is turned into a Uri in list order, and each path is logged.
                Uri[] uris = new Uri[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    uris[i] = WhistleUtils.getFileUriFromPath(PhotoClickListener.this.browser, images.get(i).getImagePath());
                    AppLogger.debug(FileChooser.TAG, TextHelper.newStringBuilder("img selected --> ").append(images.get(i).getImagePath()).toString());
                }
                // The whole array is sent even when only one image was picked, unlike the
                // single-select path, which sends a single Uri.
                PhotoClickListener.this.valueCallback.onReceiveValue(uris);
            }
        });
    }
}
