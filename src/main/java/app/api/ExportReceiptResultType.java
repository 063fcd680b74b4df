/*
 * Gson type token for DataObject<ExportReceiptResult>, keeping the generic argument for reply
 * decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.ExportReceiptResult;
import com.prirarix.whistle.common.http.DataObject;

public class ExportReceiptResultType extends TypeToken<DataObject<ExportReceiptResult>> {

    public ExportReceiptResultType(ApiClient apiClient) {
    }
}
