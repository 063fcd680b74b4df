/*
 * Subclassing TypeToken with concrete type arguments lets Gson recover the full generic map type
 * at runtime, despite erasure.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthAdhocBean;

import java.util.List;
import java.util.Map;

/**
 * Gson type token for a map of string keys to lists of AuthAdhocBean; the constructor argument is
 * ignored.
 */
public class AdhocTypeToken extends TypeToken<Map<String, List<AuthAdhocBean>>> {
    public AdhocTypeToken(SelectionCache cache) {
    }
}
