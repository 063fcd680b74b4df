/*
 * Gson type token that captures DataObject<OrgTreeBean>, so getType() yields the full generic
 * type.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeToken extends TypeToken<DataObject<OrgTreeBean>> {
    public OrgTreeToken(ApiClient apiClient) {
    }
}
