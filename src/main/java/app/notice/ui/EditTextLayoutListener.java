/*
 * One-shot global layout listener that copies the inner edit text's x position into the search
 * widget's iconLeftX.
 */
package app.notice.ui;

import android.view.ViewTreeObserver;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * Reads the edit text's left edge once, after the first layout; the search icon moves there when
 * searching starts.
 */
public class EditTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SearchEditText searchEdit;

    public EditTextLayoutListener(SearchEditText searchEdit) {
        this.searchEdit = searchEdit;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so only the first layout is read; otherwise every later layout would
        // overwrite the value.
        searchEdit.editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        searchEdit.iconLeftX = (int) searchEdit.editText.getX();
    }
}
