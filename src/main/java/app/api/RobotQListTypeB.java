/*
 * Gson type token for DataObject<List<RobotQBean>>, the same type as RobotQListType.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.chat.model.RobotQBean;

import java.util.List;

public class RobotQListTypeB extends TypeToken<DataObject<List<RobotQBean>>> {

    public RobotQListTypeB(ApiClient apiClient) {
    }
}
