/*
 * Lets Gson read and write the shape of selectedPaths with its generic arguments intact, because
 * subclassing TypeToken keeps them past erasure.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * Gson type token for SelectionCache.selectedPaths, a map of string keys to lists of paths; the
 * constructor argument is ignored.
 */
public class SelectedPathsTypeToken extends TypeToken<Map<String, List<String>>> {
    public SelectedPathsTypeToken(SelectionCache cache) {
    }
}
