/*
 * One-shot layout listener that, once searchText is laid out, copies its x position into
 * textStartX and its LinearLayout left margin into textGap on the SearchEditText.
 */
package app.notice.ui;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchEditTextMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SearchEditText editText;

    public SearchEditTextMarginListener(SearchEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first means the values are captured on the first layout pass only.
        editText.searchText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        editText.textStartX = editText.searchText.getX();
        editText.textGap = ((LinearLayout.LayoutParams)editText.searchText.getLayoutParams()).leftMargin;
    }

}
