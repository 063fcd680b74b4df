/*
 * Gson TypeToken capturing DataObject<CheckHomeNewResult>; the constructor ignores its ApiClient
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.CheckHomeNewResult;
import com.prirarix.whistle.common.http.DataObject;

public class HomeNewTypeToken extends TypeToken<DataObject<CheckHomeNewResult>> {
    public HomeNewTypeToken(ApiClient client) {
    }
}
