/*
 * Menu item listener that opens the attachment selection activity and passes along the data that
 * FileResultListener needs to answer the web page's callback.
 */
package browser.url;

import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

import app.listener.ContinuousClickListener;

public final class FileClickListener extends ContinuousClickListener {

    public final InnerBrowser browser;

    public final Intent intent;

    public final ValueCallback valueCallback;

    public final boolean selectSingle;

    public FileClickListener(int interval, InnerBrowser innerBrowser, Intent intent, ValueCallback valueCallback, boolean selectSingle) {
        super(interval);
        this.browser = innerBrowser;
        this.intent = intent;
        this.valueCallback = valueCallback;
        this.selectSingle = selectSingle;
    }

    @Override
    public void onContinuousClick(View view) {
        // Set before the activity starts so that the menu's dismissal does not answer the callback
        // with null.
        FileChooser.itemClicked = true;
        // The result listener reads the browser, callback and selectSingle back from this listener
        // when the activity returns.
        this.browser.startActivityForResult(this.intent, 10000, new FileResultListener(this));
    }
}
