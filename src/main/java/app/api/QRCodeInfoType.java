/*
 * Gson type token for DataObject<QRCodeInfoBean>, keeping the generic argument for reply decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.QRCodeInfoBean;
import com.prirarix.whistle.common.http.DataObject;

public class QRCodeInfoType extends TypeToken<DataObject<QRCodeInfoBean>> {

    public QRCodeInfoType(ApiClient apiClient) {
    }
}
