/*
 * Receives the Alipay H5 payment result. When it carries a non-empty return URL, it loads that URL
 * into the given WebView; a null or empty URL leaves the page unchanged.
 */
package app.browser.callback;

import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.prirarix.whistle.module.browser.web.InnerBrowser;

import com.alipay.sdk.util.H5PayResultModel;

public final class PayResultCallback implements H5PayCallback {
    public final InnerBrowser browser;
    public final WebView webView;

    @Override
    public final void onPayResult(H5PayResultModel payResult) {
        InnerBrowser inner = this.browser;
        WebView webView = this.webView;
        String str = payResult.getReturnUrl();
        if (!TextUtils.isEmpty(str)) {
            // WebView.loadUrl must run on the UI thread, so the load is posted through
            // runOnUiThread.
            inner.runOnUiThread(new UrlLoader(webView, str));
        }
    }
    public PayResultCallback(InnerBrowser browser, WebView webView) {
        this.browser = browser;
        this.webView = webView;
    }

}
