/*
 * Gson type token for DataObject<OrgTreeBean>, the same type as OrgTreeType.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeTypeB extends TypeToken<DataObject<OrgTreeBean>> {

    public OrgTreeTypeB(ApiClient apiClient) {
    }
}
