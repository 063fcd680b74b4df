/*
 * Last step of a search: it takes the notice hits and hands them to the screen in one call,
 * together with the app rows saved earlier in presenter.appResults.
 */
package app.client.core.module.search.presenter;

import app.client.core.module.search.view.SearchView;
import app.platform.client.module.search.entity.AppMessage;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Ends a search: shows the kept app rows with the notice hits. The screen may already be gone,
 * in which case nothing is shown.
 */
public class SearchErrorConsumer implements Consumer<List<AppMessage>> {
    public final SearchPresenter presenter;
    public final String keyword;

    public SearchErrorConsumer(SearchPresenter presenter, String keyword) {
        this.presenter = presenter;
        this.keyword = keyword;
    }

    @Override
    public void accept(List<AppMessage> messages) {
        // A null view means there is no screen to show on, so the result is dropped.
        if (presenter.view == null) {
            return;
        }
        ((SearchView) presenter.view).showSearchResults(presenter.appResults, presenter.toNoticeItems(messages, keyword));
    }
}
