/*
 * Gson TypeToken capturing DataObject<AuthCodeBean>; the constructor ignores its ApiClient
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AuthCodeBean;
import com.prirarix.whistle.common.http.DataObject;

public class AuthCodeTypeToken extends TypeToken<DataObject<AuthCodeBean>> {
    public AuthCodeTypeToken(ApiClient client) {
    }
}
