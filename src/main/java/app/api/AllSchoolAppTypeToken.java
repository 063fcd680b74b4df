/*
 * Subclasses Gson's TypeToken so getType() yields DataObject<GetAllSchoolAppResultBean> with its
 * type argument intact at runtime.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class AllSchoolAppTypeToken extends TypeToken<DataObject<GetAllSchoolAppResultBean>> {
    public AllSchoolAppTypeToken(ApiClient apiClient) {}
}
