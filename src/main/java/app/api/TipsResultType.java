/*
 * Gson type token for DataObject<TipsResult>, used as the tips request's reply type.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.mainpage.model.TipsResult;

public class TipsResultType extends TypeToken<DataObject<TipsResult>> {

    public TipsResultType(ApiClient apiClient) {
    }
}
