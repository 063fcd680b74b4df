/*
 * Gson type token for DataObject<List<String>>, keeping the element type for decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class StringListResultType extends TypeToken<DataObject<List<String>>> {

    public StringListResultType(ApiClient apiClient) {
    }
}
