/*
 * After each layout pass of the crumb row, smooth-scrolls the bar to the row's width so the
 * newest, rightmost crumb stays visible.
 */
package app.selector.ui;

import android.view.ViewTreeObserver;

public class PathScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FileBrowserFragment browser;

    public PathScrollListener(FileBrowserFragment activity) {
        this.browser = activity;
    }

    @Override
    public void onGlobalLayout() {
        // 水平右边滚动到最新的路径
        browser.pathScrollView.smoothScrollTo(browser.pathLayout.getWidth(), 0);
    }
}
