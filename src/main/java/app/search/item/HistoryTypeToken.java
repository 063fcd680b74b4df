/*
 * Subclasses Gson's TypeToken so the List<String> element type is kept at runtime for parsing the
 * stored history.
 */
package app.search.item;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HistoryTypeToken extends TypeToken<List<String>> {
    public HistoryTypeToken(HistoryItemDelegate historyItemDelegate) {}
}
