/*
 * Gson type token for a raw DataObject with no generic data type.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class DataObjectType extends TypeToken<DataObject> {

    public DataObjectType(ApiClient apiClient) {
    }
}
