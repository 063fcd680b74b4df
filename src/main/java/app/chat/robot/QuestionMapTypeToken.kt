/*
 * Gson type token for an insertion-ordered map from string keys to lists of RobotQBean.
 */
package app.chat.robot

import com.google.gson.reflect.TypeToken
import com.prirarix.whistle.module.chat.model.RobotQBean

class QuestionMapTypeToken : TypeToken<LinkedHashMap<String, List<RobotQBean>>>()
