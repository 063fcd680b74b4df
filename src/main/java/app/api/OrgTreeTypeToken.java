/*
 * Gson TypeToken capturing DataObject<OrgTreeBean>; the constructor ignores its ApiClient
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.OrgTreeBean;
import com.prirarix.whistle.common.http.DataObject;

public class OrgTreeTypeToken extends TypeToken<DataObject<OrgTreeBean>> {
    public OrgTreeTypeToken(ApiClient client) {
    }
}
