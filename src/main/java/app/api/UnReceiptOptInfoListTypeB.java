/*
 * Gson type token for DataObject<UnReceiptOptInfoList>, the same type as UnReceiptOptInfoListType.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UnReceiptOptInfoList;
import com.prirarix.whistle.common.http.DataObject;

public class UnReceiptOptInfoListTypeB extends TypeToken<DataObject<UnReceiptOptInfoList>> {

    public UnReceiptOptInfoListTypeB(ApiClient apiClient) {
    }
}
