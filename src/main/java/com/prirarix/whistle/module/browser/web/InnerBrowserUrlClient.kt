/*
 * Decides where each URL the in-app browser is asked to load goes. URLs with an external scheme
 * open in another app through an ACTION_VIEW intent. Every other URL is loaded again in the
 * browser's own WebView.
 */
package com.prirarix.whistle.module.browser.web

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient

import com.prirarix.whistle.module.browser.utils.BrowserUtils

import app.notice.util.AppLogger

/**
 * 内置浏览器的url控制器.
 * 用来控制url分发到第三方应用，还是应用本身的页面
 */
class InnerBrowserUrlClient(
    private val browser: InnerBrowser
) : WebViewClient() {

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean {
        // Returning true cancels the load, so a null URL loads nothing.
        if (url == null) return true
        AppLogger.debug(InnerBrowser.TAG, "mWebView load child view url：$url")

        // 跳转其他应用的url，需做处理
        if (BrowserUtils.isExternalScheme(url)) {
            try {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                browser.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        browser.mWebView?.loadUrl(url)
        return true
    }
}
