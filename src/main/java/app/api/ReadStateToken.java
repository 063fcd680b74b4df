/*
 * Gson type token that captures DataObject<MsgReadState>, so getType() yields the full generic
 * type for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.http.DataObject;

public class ReadStateToken extends TypeToken<DataObject<MsgReadState>> {
    public ReadStateToken(ApiClient apiClient) {
    }
}
