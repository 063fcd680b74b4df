/*
 * Gson type token that carries the generic type List<AppBean> into parsing. The constructor
 * argument is not kept.
 */
package app.myapp.adapter;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

public class AppListTypeToken extends TypeToken<List<AppBean>> {
    public AppListTypeToken(MainPagePanelDelegate mainPagePanelDelegate) {
    }
}
