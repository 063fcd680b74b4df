/*
 * Gson type token for DataObject<Object>, for replies whose data is parsed without a specific bean
 * type.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class RawDataToken extends TypeToken<DataObject<Object>>{
    public RawDataToken(ApiClient apiClient) {
    }
}
