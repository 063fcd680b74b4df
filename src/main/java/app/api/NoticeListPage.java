/*
 * Gson type token for a raw DataObject response; the client constructor argument is not used.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

public class NoticeListPage extends TypeToken<DataObject> {

    public NoticeListPage(ApiClient client) {
    }
}
