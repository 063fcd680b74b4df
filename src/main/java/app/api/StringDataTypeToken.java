/*
 * Gson TypeToken whose getType() returns DataObject<String> with its argument kept.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class StringDataTypeToken extends TypeToken<DataObject<String>> {
    public StringDataTypeToken(ApiClient apiClient) {}
}
