/*
 * Click listener that closes the login-bind browser screen by finishing the given LoginBindBrowser
 * activity when its view is tapped.
 */
package app.browser.popup;

import android.view.View;

import com.prirarix.whistle.module.browser.view.LoginBindBrowser;

public final class BrowserCloseListener implements View.OnClickListener {

    public final LoginBindBrowser browser;

    public BrowserCloseListener(LoginBindBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onClick(View view) {
        browser.finish();
    }
}
