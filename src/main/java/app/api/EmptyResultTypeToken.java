/*
 * Gson TypeToken for DataObject<Object>; the constructor ignores its ApiClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class EmptyResultTypeToken extends TypeToken<DataObject<Object>> {
    public EmptyResultTypeToken(ApiClient client) {
    }
}
