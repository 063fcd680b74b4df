/*
 * Gson type token capturing List<AppBean>, used by launchApp to parse the stored recent-apps list.
 */
package app.account.ui;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.AppBean;

import java.util.List;

public final class AppBeanListTypeToken extends TypeToken<List<AppBean>> {
}
