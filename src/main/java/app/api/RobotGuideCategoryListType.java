/*
 * Gson type token for DataObject<List<RobotGuide.CategoryBean>>, so the data array decodes into
 * typed category entries.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.chat.utils.RobotGuide;

import java.util.List;

public class RobotGuideCategoryListType extends TypeToken<DataObject<List<RobotGuide.CategoryBean>>> {

    public RobotGuideCategoryListType(ApiClient apiClient) {
    }
}
