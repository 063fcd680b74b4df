/*
 * Chrome client for the notice detail WebView. After the default handling, it writes each
 * JavaScript console message from the page to the app log at error level, with its source id and
 * line number.
 */
package app.notice.listener;

import android.webkit.WebChromeClient;

import app.notice.util.AppLogger;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeDetailChromeClient extends WebChromeClient {
    public final NoticeDetailActivity activity;

    public NoticeDetailChromeClient(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        AppLogger.error("NoticeDetailActivity", "ConsoleMessage  sourceId:" + sourceID + "  lineNumber:" + lineNumber + "===>" + message);
    }
}
