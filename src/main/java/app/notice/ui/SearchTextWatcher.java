/*
 * Shows the SearchEditText clear button whenever the text is non-empty and hides it when empty;
 * the before and after callbacks do nothing.
 */
package app.notice.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.prirarix.whistle.common.widget.SearchEditText;

/**
 * @description：搜索文字变更
 */
public class SearchTextWatcher implements TextWatcher {
    public final SearchEditText searchEdit;

    public SearchTextWatcher(SearchEditText text) {
        this.searchEdit = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the first character is typed or the last one deleted.
        searchEdit.cleanButton.setVisibility(s.toString().isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
