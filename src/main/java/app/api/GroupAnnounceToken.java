/*
 * Gson type token that captures DataObject<GroupAnnounceBean>, so getType() yields the full
 * generic type for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;

public class GroupAnnounceToken extends TypeToken<DataObject<GroupAnnounceBean>> {
    public GroupAnnounceToken(ApiClient apiClient) {
    }
}
