/*
 * Another Gson TypeToken whose getType() returns DataObject<Object>, for untyped reply payloads.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class AnyDataTypeAltToken extends TypeToken<DataObject<Object>> {
    public AnyDataTypeAltToken(ApiClient apiClient) {}
}
