/*
 * WebView client that calls BrowserUtils.syncCookies for a URL before each resource request and
 * before each link navigation.
 */
package app.notice.util;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.prirarix.whistle.module.browser.utils.BrowserUtils;

public final class BrowserWebViewClient extends WebViewClient {
    
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        BrowserUtils.syncCookies(url);
        return super.shouldInterceptRequest(view, url);
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserUtils.syncCookies(url);
        // Loading the URL here and returning true keeps every followed link inside this same
        // WebView.
        view.loadUrl(url);
        return true;
    }
    
}
