/*
 * Gson type token capturing Map<String, List<SelectFilterBean.FilterItemBean>>, so Gson keeps the
 * element type when deserializing; the cache argument is not stored.
 */
package app.album.picker;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.SelectFilterBean;

import java.util.List;
import java.util.Map;

public class FilterItemMapToken extends TypeToken<Map<String, List<SelectFilterBean.FilterItemBean>>> {
    public FilterItemMapToken(SelectionCache cache) {
    }
}
