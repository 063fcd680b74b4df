/*
 * Runs once after the first layout pass and saves the search box cancel button's measured width
 * and left margin into SearchEditText.
 */
package app.notice.ui;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * @description：搜索用布局变化的监听器
 */
public class SearchLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEdit;

    public SearchLayoutListener(SearchEditText text) {
        this.searchEdit = text;
    }

    @Override
    public void onGlobalLayout() {
        // It unregisters itself first so only the first pass counts; the width is read here
        // because it is zero before layout.
        this.searchEdit.cancelButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        searchEdit.cancelWidth = this.searchEdit.cancelButton.getWidth();
        searchEdit.cancelMargin = ((RelativeLayout.LayoutParams) this.searchEdit.cancelButton.getLayoutParams()).leftMargin;
    }
}
