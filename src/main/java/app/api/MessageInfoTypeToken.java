/*
 * Gson TypeToken whose getType() returns DataObject<GetMessageInfoResult> with the type argument
 * intact.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.http.DataObject;

public class MessageInfoTypeToken extends TypeToken<DataObject<GetMessageInfoResult>> {
    public MessageInfoTypeToken(ApiClient apiClient) {}
}
