/*
 * Gson TypeToken whose getType() yields DataObject<NoticeBaseBean>, keeping the generic argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.NoticeBaseBean;
import com.prirarix.whistle.common.http.DataObject;

public class NoticeBaseAltTypeToken extends TypeToken<DataObject<NoticeBaseBean>> {
    public NoticeBaseAltTypeToken(ApiClient apiClient) {}
}
