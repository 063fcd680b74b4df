/*
 * Subclassing TypeToken keeps List<String> in getType(), so Gson can read the saved history array
 * into a list.
 */
package app.client.core.module.search.presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the saved search history, a JSON array of keywords.
 */
public class SearchHistoryTypeToken extends TypeToken<List<String>> {
    public SearchHistoryTypeToken(SearchPresenter presenter) {
    }
}
