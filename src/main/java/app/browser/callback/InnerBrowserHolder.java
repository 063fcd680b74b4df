/*
 * Implements DownloadState.Callback by storing the given browser; no methods are defined here.
 */
package app.browser.callback;

import app.browser.popup.DownloadState;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

public final class InnerBrowserHolder implements DownloadState.Callback {
    public final InnerBrowser browser;

    public InnerBrowserHolder(InnerBrowser browser) {
        this.browser = browser;
    }
}
