/*
 * Gson type token capturing Map<String, List<AuthLabelBean>>, so JSON maps deserialize with typed
 * lists; the cache argument is not stored.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthLabelBean;

import java.util.List;
import java.util.Map;

public class AuthLabelMapToken extends TypeToken<Map<String, List<AuthLabelBean>>> {
    public AuthLabelMapToken(SelectionCache cache) {
    }
}
