/*
 * Confirms a pending JavaScript dialog result when a dialog button is clicked, whichever button it
 * is, so the page's call resolves as accepted. A null result is ignored.
 */
package app.browser.callback;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.prirarix.whistle.module.browser.web.InnerBrowser.ChromeClient;

public final class JsConfirmListener implements DialogInterface.OnClickListener {
    public final JsResult result;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        JsResult result;
        JsResult jsResult = this.result;
        int defaultValue = ChromeClient.defaultValue;
        if (jsResult != null) {
            result = jsResult;
            result.confirm();
        }
    }
    public JsConfirmListener(JsResult result) {
        this.result = result;
    }

}
