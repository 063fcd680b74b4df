/*
 * Handles the retry tap on the organisation search loading view. It rejects empty text with a
 * toast, hides the keyboard, then clears the old results and searches again for the trimmed text
 * in the box. Taps on the empty state do nothing.
 */
package app.contact.select;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.widget.BottomToast;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;

public class SearchRetryListener2 implements WhistleLoadingView.ManageListener {
    public final OrgSearchFragment owner;

    public SearchRetryListener2(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onEmptyClick(View view) {

    }

    @Override
    public void onRetryClick(View view) {
        String keyword = owner.searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            BottomToast.makeText(owner.activity, R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        /** 隐藏软键盘 */
        InputMethodManager imm = (InputMethodManager) owner.searchInput.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no arguments reports whether any view is using the input method. Hiding
        // is skipped when none is.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(owner.searchInput.getApplicationWindowToken(), 0);
        }
        // Results are cleared before the keyword is stored and the request is sent, so the retried
        // search starts from an empty list.
        owner.clearResults();
        owner.keyword = keyword;
        owner.requestSearch(keyword);
    }
}
