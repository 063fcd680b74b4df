/*
 * Gson TypeToken for DataObject<Object>; the ApiClient constructor argument goes unused.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class EmptyResultTypeToken2 extends TypeToken<DataObject<Object>> {
    public EmptyResultTypeToken2(ApiClient client) {
    }
}
