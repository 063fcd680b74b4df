/*
 * Lets Gson deserialize JSON into a List<AppBean> by capturing that generic type.
 */
package app.manage.adapter;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

public final class AppBeanListTypeToken extends TypeToken<List<AppBean>> {
}
