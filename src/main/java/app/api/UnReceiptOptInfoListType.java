/*
 * Gson type token for DataObject<UnReceiptOptInfoList>, keeping the generic argument for reply
 * decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;

public class UnReceiptOptInfoListType extends TypeToken<DataObject<UnReceiptOptInfoList>> {

    public UnReceiptOptInfoListType(ApiClient apiClient) {
    }
}
