/*
 * Gson type token for DataObject<List<SelectFilterBean>>, so the data array decodes into a typed
 * list.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class SelectFilterListType extends TypeToken<DataObject<List<SelectFilterBean>>> {

    public SelectFilterListType(ApiClient apiClient) {
    }
}
