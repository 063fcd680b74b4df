/*
 * Gson type token for DataObject<List<BusinessAppBean>>, so a reply's data array decodes into a
 * typed list.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class BusinessAppListType extends TypeToken<DataObject<List<BusinessAppBean>>> {

    public BusinessAppListType(ApiClient apiClient) {
    }
}
