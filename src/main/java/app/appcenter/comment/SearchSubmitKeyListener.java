/*
 * Handles Enter in CardSearchFragment's search box. Empty trimmed text shows a toast when an
 * activity is attached. Otherwise it resets the loading view and clears cardList and the adapter,
 * then stores the keyword and calls searchCards.
 */
package app.appcenter.comment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import com.prirarix.whistle.R;

public class SearchSubmitKeyListener implements View.OnKeyListener {
    public final CardSearchFragment fragment;

    public SearchSubmitKeyListener(CardSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter acts, so a single press leads to one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String s = fragment.searchEditText.getText().toString().trim();
            String msg = s;
            if (TextUtils.isEmpty(msg) && fragment.getActivity() != null) {
                BottomToast.makeText(fragment.getActivity(), R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
            fragment.searchLoadingView.reset();
            fragment.keyword = "";
            fragment.cardList.clear();
            fragment.cardAdapter.notifyDataSetChanged();
            // The trimmed keyword is stored, so SearchTextWatcher.onTimeout skips a new search
            // when its trimmed text is the same, and retry uses it.
            fragment.keyword = s;
            fragment.searchCards(s);
            // 此处需要隐藏键盘
            CommonUtils.hideSoftKeyboard(fragment.activity);
        }
        // The method always returns false, so the event is never consumed.
        return false;
    }
}
