/*
 * Callback of a notice-only search: turns the returned messages into notice rows and sends them to
 * the screen without touching the app rows.
 */
package app.client.core.module.search.presenter;

import com.prirarix.whistle.module.search.SearchActivity;

import app.album.picker.NoticeManager;
import app.client.core.module.search.view.SearchView;
import app.platform.client.module.search.entity.AppMessage;

import java.util.List;

/**
 * Receives a rerun of the notice search and replaces the notice rows only.
 */
public class SearchResultCallback implements NoticeManager.AppMessagesCallback {
    public final SearchPresenter presenter;

    public SearchResultCallback(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResult(int count, List<AppMessage> list) {
        if (presenter.view == null) {
            return;
        }
        // The callback carries no keyword, so the screen's currentKeyword is used. The view must
        // be a SearchActivity, or this cast throws ClassCastException.
        String keyword = ((SearchActivity) presenter.view).currentKeyword;
        ((SearchView) presenter.view).showNoticeResults(presenter.toNoticeItems(list, keyword));
    }
}
