/*
 * Gson TypeToken giving DataObject<MySendNoticeList> through getType(), generic argument included.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.MySendNoticeList;
import com.prirarix.whistle.common.http.DataObject;

public class MySendNoticeTypeToken extends TypeToken<DataObject<MySendNoticeList>> {
    public MySendNoticeTypeToken(ApiClient apiClient) {}
}
