/*
 * Gson type token for DataObject<UserLoginResult>; the client constructor argument is ignored.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

public class UserLoginResultTypeToken extends TypeToken<DataObject<UserLoginResult>> {

    public UserLoginResultTypeToken(ApiClient client) {
    }
}
