/*
 * Gson TypeToken exposing the full generic type DataObject<NoticeBaseBean> through getType().
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.NoticeBaseBean;
import com.prirarix.whistle.common.http.DataObject;

public class NoticeBaseTypeToken extends TypeToken<DataObject<NoticeBaseBean>> {
    public NoticeBaseTypeToken(ApiClient apiClient) {}
}
