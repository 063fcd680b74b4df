/*
 * Drives the search box: every text change clears results and toggles a phone-number hint, and the
 * timeout callback starts a search for new, non-blank text.
 */
package app.contact.select;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.whistle.R;

import app.notice.util.CommonUtils;

import java.util.regex.Pattern;

public class SearchTextWatcher implements AnanEditText.SearchTextListener {

    public final SearchUserFragment fragment;

    public SearchTextWatcher(SearchUserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeout(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Skips repeat searches. The compare uses the untrimmed text, so "ab" and "ab " count as
        // different keywords.
        if (text.equals(fragment.currentKeyword)) {
            return;
        }
        fragment.currentKeyword = text;
        fragment.search(text.trim());
    }

    @Override
    public void onTextChanged2(String text) {
        fragment.clearResults();
        InputFilter inputFilter = CommonUtils.inputFilter;
        // matches needs the whole string to be digits. "123" shows the hint as the tips string
        // plus ":123", while "12a" or "" hides it.
        if (Pattern.matches("[0-9]+", text)) {
            fragment.phoneTextView.setVisibility(View.VISIBLE);
            fragment.spaceView.setVisibility(View.VISIBLE);
            fragment.phoneTextView.setText(fragment.getString(R.string.search_input_num_tips) + ":" + text);
        } else {
            fragment.phoneTextView.setVisibility(View.GONE);
            fragment.spaceView.setVisibility(View.GONE);
            fragment.phoneTextView.setText("");
        }
    }

}
