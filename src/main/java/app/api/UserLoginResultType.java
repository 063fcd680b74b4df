/*
 * Gson type token for DataObject<UserLoginResult>, keeping the generic argument for reply
 * decoding.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

public class UserLoginResultType extends TypeToken<DataObject<UserLoginResult>> {

    public UserLoginResultType(ApiClient apiClient) {
    }
}
