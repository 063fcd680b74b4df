/*
 * Gson TypeToken for DataObject holding a single GroupAnnounceBean; the ApiClient argument is
 * ignored.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;

public class GroupAnnounceTypeToken extends TypeToken<DataObject<GroupAnnounceBean>> {
    public GroupAnnounceTypeToken(ApiClient client) {
    }
}
