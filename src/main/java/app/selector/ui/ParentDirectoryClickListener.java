/*
 * Parent-directory button handler. Each tap calls the browser's navigateUp, which pops crumbs,
 * then reloads or leaves the browser.
 */
package app.selector.ui;

import android.view.View;

public class ParentDirectoryClickListener implements View.OnClickListener {

    public final FileBrowserFragment browser;

    public ParentDirectoryClickListener(FileBrowserFragment activity) {
        this.browser = activity;
    }

    @Override
    public void onClick(View v) {
        // 上级目录
        browser.navigateUp();
    }

}
