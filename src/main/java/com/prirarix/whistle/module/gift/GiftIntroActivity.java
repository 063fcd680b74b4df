/*
 * Shows an HTML string resource in a WebView under the score-explanation title.
 */
package com.prirarix.whistle.module.gift;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;

public class GiftIntroActivity extends SwipeBackActivity {

    public WebView webView;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_intro);
        setIphoneTitle(R.string.gift_explanation_of_score);

        webView = (WebView) findViewById(R.id.wv);
        // Before any content loads, the WebView drops the three named JavaScript interface
        // objects, so the page cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // The mime type is null, so the WebView defaults to text/html. The base URL is null and
        // the string is read as UTF-8.
        webView.loadDataWithBaseURL(null, getString(R.string.level_detail_html), null, "UTF-8", null);
    }
}
