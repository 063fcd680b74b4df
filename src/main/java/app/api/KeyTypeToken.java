/*
 * Gson TypeToken capturing DataObject<KeyBean>; the constructor ignores its ApiClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.KeyBean;
import com.prirarix.whistle.common.http.DataObject;

public class KeyTypeToken extends TypeToken<DataObject<KeyBean>> {
    public KeyTypeToken(ApiClient client) {
    }
}
