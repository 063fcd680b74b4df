/*
 * Reacts to typing in the search input. Each change clears the results, and the timeout callback
 * starts a search with the text once it has settled.
 */
package app.appcenter.comment;

import android.text.TextUtils;

import com.prirarix.baselib.widget.AnanEditText;

public class SearchTextListener implements AnanEditText.SearchTextListener {
    public final AppSearchFragment fragment;

    public SearchTextListener(AppSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged2(String text) {

        // 当关键字变化时，清空之前结果
        fragment.loadingView.reset();
        // Blanking currentKeyword means the next timeout searches even when the text matches the
        // last search.
        fragment.currentKeyword = "";
        fragment.dataList.clear();
        fragment.resultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeout(String text) {
        // The trimmed text is what gets checked; for example, "  app " becomes "app" and is
        // searched unless it equals currentKeyword.
        String keys = text.trim();
        if (TextUtils.isEmpty(keys)) {
            // 关键字为空则不需要搜索
            return;
        } else if (keys.equals(fragment.currentKeyword)) {
            // 关键字没变化则不需要搜索
            return;
        } else {
            // 保存关键字，并开始搜索
            fragment.currentKeyword = text;
            fragment.search(text.trim());
        }
    }
}
