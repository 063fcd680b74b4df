/*
 * Gson TypeToken for DataObject<Object>; nothing is kept from the ApiClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class EmptyResultTypeToken4 extends TypeToken<DataObject<Object>> {
    public EmptyResultTypeToken4(ApiClient client) {
    }
}
