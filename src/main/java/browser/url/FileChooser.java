/*
 * Shows a two-item bottom menu that lets a web page pick photos or files for upload, and routes
 * the outcome to the page's ValueCallback. The photo and file click listeners each set the shared
 * itemClicked flag. The menu's dismiss listener reads that flag, so closing the menu without
 * choosing anything answers the callback with null. Once an item is chosen, the chosen listener is
 * responsible for answering the callback.
 */
package browser.url;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;

import file.selector.util.OfficeFileTypes;
import app.notice.ui.BottomMenuPopup;

import java.util.ArrayList;

public class FileChooser {

    public static final String TAG = "a";

    public static WhistleApplication application = WhistleApplication.instance;

    // Set once a menu item is chosen, so dismissing the menu does not answer the callback with null
    public static boolean itemClicked = false;

    /**
     * selectSingle is passed both to the attachment picker intent and to both listeners, so a
     * single selection is answered with one Uri instead of an array.
     */
    public static void showChooser(InnerBrowser innerBrowser, ValueCallback valueCallback, boolean selectSingle) {
        Intent intent = new Intent(innerBrowser, AttachmentSelectActivity.class);
        String storage = OfficeFileTypes.externalStorage;
        intent.putExtra("keyClassName", InnerBrowser.class.getName());
        intent.putExtra("keyUnfreezeSizeAndType", true);
        intent.putExtra("keyIsSelectSingleFile", selectSingle);
        // The flag is static and shared by every chooser, so it must be cleared each time the menu
        // opens; otherwise an earlier click would stop this dismissal from answering the callback.
        itemClicked = false;
        ArrayList<String> titles = new ArrayList<>();
        titles.add("选择照片上传");
        titles.add("选择文件上传");
        ArrayList<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(new PhotoClickListener(500, selectSingle, innerBrowser, valueCallback));
        // The attachment intent is built before the menu opens but is only started when the file
        // item is clicked.
        listeners.add(new FileClickListener(500, innerBrowser, intent, valueCallback, selectSingle));
        BottomMenuPopup bottomMenuPopup = new BottomMenuPopup(innerBrowser, titles, listeners);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When an item was chosen, the picker it opens answers the callback, so answering
                // again here with null is skipped.
                if (FileChooser.itemClicked) {
                    return;
                }
                valueCallback.onReceiveValue(null);
            }
        };
        bottomMenuPopup.popupWindow.setOnDismissListener(dismissListener);
    }
}
