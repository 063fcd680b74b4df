/*
 * Gson TypeToken capturing DataObject<GiftList>; the constructor ignores its ApiClient argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GiftList;
import com.prirarix.whistle.common.http.DataObject;

public class GiftListTypeToken extends TypeToken<DataObject<GiftList>> {
    public GiftListTypeToken(ApiClient client) {
    }
}
