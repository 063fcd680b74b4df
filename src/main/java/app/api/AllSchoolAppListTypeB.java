/*
 * Gson type token for DataObject<GetAllSchoolAppResultBean>, with the same generic type as
 * AllSchoolAppListType.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.GetAllSchoolAppResultBean;
import com.prirarix.whistle.common.http.DataObject;

public class AllSchoolAppListTypeB extends TypeToken<DataObject<GetAllSchoolAppResultBean>> {

    public AllSchoolAppListTypeB(ApiClient apiClient) {
    }
}
