/*
 * Gson TypeToken for DataObject holding a List of GroupAnnounceBean; the constructor ignores its
 * ApiClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;

import java.util.List;

public class GroupAnnounceListTypeToken extends TypeToken<DataObject<List<GroupAnnounceBean>>> {
    public GroupAnnounceListTypeToken(ApiClient client) {
    }
}
