/*
 * Cancels a pending JavaScript dialog result when the dialog is cancelled, so the page's call ends
 * with a cancel outcome. A null result is ignored.
 */
package app.browser.callback;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.prirarix.whistle.module.browser.web.InnerBrowser.ChromeClient;

public final class JsCancelListener implements DialogInterface.OnCancelListener {
    public final JsResult result;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        JsResult result;
        JsResult jsResult = this.result;
        int defaultValue = ChromeClient.defaultValue;
        if (jsResult != null) {
            result = jsResult;
            result.cancel();
        }
    }
    public JsCancelListener(JsResult result) {
        this.result = result;
    }

}
