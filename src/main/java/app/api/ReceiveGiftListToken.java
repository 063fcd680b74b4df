/*
 * Gson type token that captures DataObject<ReceiveGiftList>, so getType() yields the full generic
 * type for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.http.DataObject;

public class ReceiveGiftListToken extends TypeToken<DataObject<ReceiveGiftList>> {
    public ReceiveGiftListToken(ApiClient apiClient) {
    }
}
