/*
 * Gson type token for DataObject<TipsBean>, keeping the generic argument for decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.mainpage.model.TipsBean;

public class TipsBeanType extends TypeToken<DataObject<TipsBean>> {

    public TipsBeanType(ApiClient apiClient) {
    }
}
