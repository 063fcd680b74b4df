/*
 * Gson type token for reading a nullable list of nullable CategoryBean.
 */
package app.chat.robot

import com.google.gson.reflect.TypeToken
import com.prirarix.whistle.module.chat.utils.RobotGuide.CategoryBean

class CategoryListTypeToken : TypeToken<List<CategoryBean?>?>()
