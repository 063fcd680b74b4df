/*
 * Turns the attachment selection activity's result into file Uris for the web page. A successful
 * result with a non-empty "keyFilePaths" list is converted path by path into Uris. Any other
 * outcome answers the callback with null, so the page always gets a reply.
 */
package browser.url;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.prirarix.whistle.common.utils.WhistleUtils;

import file.selector.util.OfficeFileTypes;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public class FileResultListener implements PreferenceManager.OnActivityResultListener {

    public final FileClickListener fileClickListener;

    public FileResultListener(FileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // -1 is Android's Activity.RESULT_OK; a cancelled or failed selection falls through to the
        // null answer below.
        if (resultCode == -1) {
            String storage = OfficeFileTypes.externalStorage;
            ArrayList<String> filePaths = intent.getStringArrayListExtra("keyFilePaths");
            // An empty or missing path list is treated like a cancellation.
            if (CommonUtils.isListNullOrEmpty(filePaths)) {
                this.fileClickListener.valueCallback.onReceiveValue(null);
            } else {
                Uri[] uris = new Uri[filePaths.size()];
                for (int i = 0; i < filePaths.size(); i++) {
                    // Uris keep the order of the selected paths; for example, two paths give a
                    // two-element array.
                    uris[i] = WhistleUtils.getFileUriFromPath(this.fileClickListener.browser, filePaths.get(i));
                }
                FileClickListener fileClickListener = this.fileClickListener;
                // A single selection is answered with one Uri, otherwise with the whole array
                fileClickListener.valueCallback.onReceiveValue(fileClickListener.selectSingle ? uris[0] : uris);
                AppLogger.debug(FileChooser.TAG, "file selected --> " + filePaths.size());
            }
        } else {
            this.fileClickListener.valueCallback.onReceiveValue(null);
        }
        // Always claims the result as handled, whatever the result code.
        return true;
    }
}
