/*
 * Runs a live search for CardSearchFragment. Each text change resets the loading view and clears
 * the results and the stored keyword. When the edit text's timeout fires, the trimmed text is
 * searched unless it is empty or the same as the stored keyword.
 */
package app.appcenter.comment;

import android.text.TextUtils;

import com.prirarix.baselib.widget.AnanEditText;

public class SearchTextWatcher implements AnanEditText.SearchTextListener {
    public final CardSearchFragment fragment;

    public SearchTextWatcher(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimeout(String text) {
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // For example, if the stored keyword is "maps" and the timeout text is " maps ", the
        // trimmed text matches and no request is made.
        if (text.trim().equals(fragment.keyword)) {
            return;
        }
        // The untrimmed text is stored, but the trimmed text is what gets searched.
        fragment.keyword = text;
        fragment.searchCards(text.trim());
    }

    @Override
    public void onTextChanged2(String text) {
        fragment.searchLoadingView.reset();
        fragment.keyword = "";
        fragment.cardList.clear();
        fragment.cardAdapter.notifyDataSetChanged();
    }
}
