/*
 * Gson type token that captures DataObject<AnnounceReadDetails>, so getType() yields the full
 * generic type for parsing that reply.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AnnounceReadDetails;
import com.prirarix.whistle.common.http.DataObject;

public class AnnounceReadDetailsToken extends TypeToken<DataObject<AnnounceReadDetails>> {
    public AnnounceReadDetailsToken(ApiClient apiClient) {
    }
}
