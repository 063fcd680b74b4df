/*
 * Links the search box's text changes to the organisation search. Every edit clears the results.
 * When typing pauses, the text is searched unless it is blank or matches the last keyword.
 */
package app.contact.select;

import android.text.TextUtils;

import com.prirarix.baselib.widget.AnanEditText;

public class SearchTextWatcher2 implements AnanEditText.SearchTextListener {
    public final OrgSearchFragment owner;

    public SearchTextWatcher2(OrgSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged2(String s) {
        owner.clearResults();
    }

    @Override
    public void onTimeout(String keyword) {
        if (TextUtils.isEmpty(keyword.trim())) {
            return;
        }

        // The comparison uses the untrimmed text, so "abc " typed after "abc" still sends a
        // request, even though both send the same trimmed keyword.
        if (keyword.equals(owner.keyword)) {
            return;
        }
        owner.keyword = keyword;
        owner.requestSearch(keyword.trim());
    }
}
