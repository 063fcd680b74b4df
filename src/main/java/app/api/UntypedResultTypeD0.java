/*
 * Gson type token for DataObject<Object>; any data field decodes into plain maps, lists or
 * primitives.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.http.DataObject;

/**
 * 无返回数据类型的api
 */
public class UntypedResultTypeD0 extends TypeToken<DataObject<Object>> {

    public UntypedResultTypeD0(ApiClient apiClient) {
    }
}
