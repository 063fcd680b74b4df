/*
 * Starts a search when Enter is pressed in the search input. Blank text is rejected with a toast.
 */
package app.appcenter.comment;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.prirarix.whistle.R;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;

public class SearchKeyListener implements View.OnKeyListener {
    public final AppSearchFragment fragment;

    public SearchKeyListener(AppSearchFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {

        // Only the key-down of Enter acts, so one press does not search a second time on key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            final String keywordString = fragment.searchInputView.getText().toString().trim();
            // The toast needs an attached activity. Text is trimmed before the empty check, so
            // input made only of spaces counts as empty.
            if (TextUtils.isEmpty(keywordString) && fragment.getActivity() != null) {
                BottomToast.makeText(fragment.getActivity(), R.string.search_string_cannot_be_empty, Toast.LENGTH_SHORT).show();
                return false;
            }
            // 清空之前结果
            fragment.loadingView.reset();
            // The rows and the saved keyword are cleared before the new search, so old results do
            // not show while it loads.
            fragment.currentKeyword = "";
            fragment.dataList.clear();
            fragment.resultAdapter.notifyDataSetChanged();

            // 保存关键字，并开始搜索
            fragment.currentKeyword = keywordString;
            fragment.search(keywordString);

            CommonUtils.hideSoftKeyboard(fragment.activity);
        }
        // Always returns false, so the event is not consumed and other handlers still receive it.
        return false;
    }
}
