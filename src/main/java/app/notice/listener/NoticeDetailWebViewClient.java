/*
 * Web client for the notice detail page. When a page finishes loading, it injects a script into
 * the activity's richWebView that makes images clickable and reports their addresses. Page starts
 * and load errors are only logged. Every link navigation goes to an external opener instead of
 * loading inside the WebView.
 */
package app.notice.listener;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.notice.util.AppLogger;

import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeDetailWebViewClient extends WebViewClient {
    public final NoticeDetailActivity activity;

    public NoticeDetailWebViewClient(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The script reads each img src and adds a '#' after each one, so two images a.png and
        // b.png give "a.png#b.png#". Each image calls window.imageListener.openImage with its own
        // src when clicked, and the joined string goes to setImagePaths. A JavaScript object named
        // imageListener must be registered on richWebView for these calls to reach Java.
        activity.richWebView.loadUrl("javascript:(function insertClick(){var objs = document" +
                ".getElementsByTagName('img');var imageUrls = '';for(var i = 0; i < objs.length; " +
                "i++){imageUrls = imageUrls + objs[i].src + '#';objs[i].onclick=function(){window" +
                ".imageListener.openImage(this.src);}}window.imageListener.setImagePaths" +
                "(imageUrls);})()");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppLogger.error("NoticeDetailActivity", "onPageStarted is called and the url is :" + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        AppLogger.error("NoticeDetailActivity", "onReceivedError is called and the error is :" + error.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        AppLogger.error("NoticeDetailActivity", "should overriceUrlLoading is called " +
            "and the url is :" + url);
        // Returning true stops the WebView from loading the URL itself. The link is opened instead
        // through the openWebUrl helper, with the activity as context.
        WhistleUtils.openWebUrl(activity, url);
        return true;
    }
}
