/*
 * Gson type token for DataObject<GetAllSchoolAppResultBean>; getType() keeps the generic argument
 * for decoding replies.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class AllSchoolAppListType extends TypeToken<DataObject<GetAllSchoolAppResultBean>> {

    public AllSchoolAppListType(ApiClient apiClient) {
    }
}
