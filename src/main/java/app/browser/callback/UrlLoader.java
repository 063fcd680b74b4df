/*
 * Loads a stored URL into a WebView when run, and skips the load if the WebView reference is null;
 * the URL itself is not checked.
 */
package app.browser.callback;

import android.webkit.WebView;

public final class UrlLoader implements Runnable {
    public final WebView webView;
    public final String url;

    @Override
    public final void run() {
        WebView webView = this.webView;
        String str = this.url;
        if (webView != null) {
            webView.loadUrl(str);
        }
    }
    public UrlLoader(WebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

}
