/*
 * Callbacks the search presenter uses to fill the global search screen.
 */
package app.client.core.module.search.view;

import app.client.core.module.search.model.SearchItem;
import app.page.MvpView;

import java.util.List;

/**
 * The global search screen as its presenter sees it.
 */
public interface SearchView extends MvpView {
    /**
     * @param historyListJson the saved keywords as a JSON string array
     */
    void showSearchHistory(String historyListJson);

    /**
     * Shows a full search result, with app rows and notice rows together.
     */
    void showSearchResults(List<SearchItem> appResults, List<SearchItem> noticeResults);

    /**
     * Used when only the notice search ran again, as SearchResultCallback does.
     */
    void showNoticeResults(List<SearchItem> noticeResults);
}
