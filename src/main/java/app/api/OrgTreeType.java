/*
 * Gson type token for DataObject<OrgTreeBean>, keeping the generic argument for reply decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeType extends TypeToken<DataObject<OrgTreeBean>> {

    public OrgTreeType(ApiClient apiClient) {
    }
}
