/*
 * Gson type token that captures DataObject<UserLoginResult>, so getType() yields the full generic
 * type for parsing.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;

public class UserLoginResultToken extends TypeToken<DataObject<UserLoginResult>> {
    public UserLoginResultToken(ApiClient apiClient) {
    }
}
