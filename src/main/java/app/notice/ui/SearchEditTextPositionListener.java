/*
 * One-shot layout listener that stores searchIcon's laid-out x position in iconStartX and its
 * measured width in textPadding, then stops listening.
 */
package app.notice.ui;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SearchEditText;

public class SearchEditTextPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SearchEditText editText;

    public SearchEditTextPositionListener(SearchEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onGlobalLayout() {
        editText.searchIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        editText.iconStartX = editText.searchIcon.getX();
        editText.textPadding = this.editText.searchIcon.getMeasuredWidth();
    }

}
