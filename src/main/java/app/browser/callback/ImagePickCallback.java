/*
 * Connects the album picker to a WebView file-chooser callback. When a source is chosen, it hands
 * the file URI of the first picked image to the waiting ValueCallback, or null when nothing was
 * picked. It then resets the shared album picker. Only the first item of a multi-image pick is
 * delivered.
 */
package app.browser.callback;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.browser.web.InnerBrowser.ChromeClient;

import app.album.picker.AlbumPicker;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public final class ImagePickCallback implements AlbumPicker.SourceCallback {
    public final ValueCallback callback;
    public final InnerBrowser browser;

    @Override
    public final void onSourceSelected(String source, ArrayList contents) {
        ValueCallback valueCallback = this.callback;
        InnerBrowser inner = this.browser;
        int defaultValue = ChromeClient.defaultValue;
        // A null or empty pick still answers the callback, with null, rather than leaving it
        // pending.
        if (CommonUtils.isListNullOrEmpty(contents)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(null);
            }
        } else {
            if (valueCallback != null) {
                // Turns the first image's path into a Uri through WhistleUtils, with the browser
                // as context.
                Uri fileUriFromPath = WhistleUtils.getFileUriFromPath(inner, ((LocalImageInfo) contents.get(0)).getImagePath());
                valueCallback.onReceiveValue(fileUriFromPath);
            }
            // Logging runs even when no callback is waiting.
            StringBuilder sb = new StringBuilder();
            sb.append("img selected --> ");
            sb.append(((LocalImageInfo) contents.get(0)).getImagePath());
            AppLogger.debug(InnerBrowser.TAG, sb.toString());
        }
        // reset() is called after every selection, whether empty or not.
        inner.application.albumPicker.reset();
    }
    
        public ImagePickCallback(ValueCallback callback, InnerBrowser browser) {
        this.callback = callback;
        this.browser = browser;
    }
}
