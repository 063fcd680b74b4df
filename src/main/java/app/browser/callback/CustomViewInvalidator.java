/*
 * Redraws the browser's current custom view when run, and does nothing when none is set.
 * mCustomView is read at run time, so whatever view is set at that moment is the one invalidated.
 */
package app.browser.callback;

import android.view.View;

import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.browser.web.InnerBrowser.ChromeClient;

public final class CustomViewInvalidator implements Runnable {
    public final InnerBrowser browser;

    @Override
    public final void run() {
        InnerBrowser inner = this.browser;
        int defaultValue = ChromeClient.defaultValue;
        View view = inner.mCustomView;
        if (view != null) {
            view.invalidate();
        }
    }
    public CustomViewInvalidator(InnerBrowser browser) {
        this.browser = browser;
    }


}
