/*
 * Gson type token that captures DataObject<RecvGiftDetail>, so getType() yields the full generic
 * type for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.RecvGiftDetail;
import com.prirarix.whistle.common.http.DataObject;

public class RecvGiftDetailToken extends TypeToken<DataObject<RecvGiftDetail>> {
    public RecvGiftDetailToken(ApiClient apiClient) {
    }
}
