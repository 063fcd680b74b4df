/*
 * A Gson TypeToken subclass that captures RelationBean as the target type for parsing.
 */
package app.chat.robot;

import com.google.gson.reflect.TypeToken;
import com.prirarix.whistle.common.entity.RelationBean;

public final class RelationBeanType extends TypeToken<RelationBean> {
}
