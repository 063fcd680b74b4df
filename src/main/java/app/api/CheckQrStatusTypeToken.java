/*
 * Gson TypeToken; getType() gives DataObject<CheckQRUrlStatus> with its type argument kept at
 * runtime.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckQRUrlStatus;
import com.prirarix.whistle.common.http.DataObject;

public class CheckQrStatusTypeToken extends TypeToken<DataObject<CheckQRUrlStatus>> {
    public CheckQrStatusTypeToken(ApiClient apiClient) {}
}
