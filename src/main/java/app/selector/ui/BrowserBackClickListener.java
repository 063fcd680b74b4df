/*
 * Back-button handler for the directory browser. A tap calls the host's goBack without touching
 * the browser's crumb path.
 */
package app.selector.ui;

import android.view.View;

public class BrowserBackClickListener implements View.OnClickListener {

    public final FileBrowserFragment browser;

    public BrowserBackClickListener(FileBrowserFragment activity) {
        this.browser = activity;
    }

    @Override
    public void onClick(View v) {
        browser.host.goBack();
    }
}
