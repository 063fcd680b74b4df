package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SendGiftList;
import com.prirarix.whistle.common.http.DataObject;

/**
 * Gson type token that captures DataObject<SendGiftList>, so getType() yields the full generic
 * type for parsing.
 */
public class SendGiftListToken extends TypeToken<DataObject<SendGiftList>> {
    public SendGiftListToken(ApiClient apiClient) {
    }
}
