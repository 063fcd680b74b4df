/*
 * Gson TypeToken capturing DataObject<SchoolPicBean>; the constructor ignores its ApiClient
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SchoolPicBean;
import com.prirarix.whistle.common.http.DataObject;

public class SchoolPicTypeToken extends TypeToken<DataObject<SchoolPicBean>> {
    public SchoolPicTypeToken(ApiClient client) {
    }
}
