/*
 * Gson type token for DataObject<ReceiptOptInfoList>, keeping the generic argument for reply
 * decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;

public class ReceiptOptInfoListType extends TypeToken<DataObject<ReceiptOptInfoList>> {

    public ReceiptOptInfoListType(ApiClient apiClient) {
    }
}
