/*
 * Gson type token for DataObject<MsgReadState>; the client constructor argument is not used.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.http.DataObject;

public class MsgReadStateTypeToken extends TypeToken<DataObject<MsgReadState>> {

    public MsgReadStateTypeToken(ApiClient client) {
    }
}
