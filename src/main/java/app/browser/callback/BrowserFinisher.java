/*
 * Closes the held browser by calling its finish() when run, which lets the close be posted as a
 * Runnable.
 */
package app.browser.callback;

import com.prirarix.whistle.module.browser.web.InnerBrowser;

public final class BrowserFinisher implements Runnable {
    public final InnerBrowser browser;

    public BrowserFinisher(InnerBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void run() {
        InnerBrowser inner = this.browser;
        inner.finish();
    }
}
