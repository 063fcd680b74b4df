/*
 * Gson TypeToken capturing DataObject<Object>; the ApiClient constructor argument is ignored.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class EmptyResultTypeToken5 extends TypeToken<DataObject<Object>> {
    public EmptyResultTypeToken5(ApiClient client) {
    }
}
