/*
 * Gson type token for DataObject<MsgReadState>, keeping the generic argument for reply decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MsgReadState;
import com.prirarix.whistle.common.http.DataObject;

public class MsgReadStateType extends TypeToken<DataObject<MsgReadState>> {

    public MsgReadStateType(ApiClient apiClient) {
    }
}
