/*
 * Gson type token for DataObject<Object>, used when the reply's data is read without a specific
 * bean type.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class ObjectDataToken extends TypeToken<DataObject<Object>> {
    public ObjectDataToken(ApiClient apiClient) {
    }
}
