/*
 * Gson TypeToken capturing DataObject<Object>; the constructor ignores its StatisticClient
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.StatisticClient;

public class UsedTimeUploadTypeToken extends TypeToken<DataObject<Object>> {
    public UsedTimeUploadTypeToken(StatisticClient client) {
    }
}
