/*
 * Exposes DataObject<Object> through Gson's getType() for replies whose payload type is left open.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class AnyDataAltTypeToken extends TypeToken<DataObject<Object>> {
    public AnyDataAltTypeToken(ApiClient apiClient) {}
}
