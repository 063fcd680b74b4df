package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.http.DataObject;

/**
 * Gson type for a DataObject wrapping GetMessageInfoResult; the client argument is ignored.
 */
public class MessageInfoTypeToken2 extends TypeToken<DataObject<GetMessageInfoResult>> {
    public MessageInfoTypeToken2(ApiClient client) {
    }
}
