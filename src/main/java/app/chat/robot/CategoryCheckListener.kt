/*
 * Handles a switch of category tab in the robot question guide. Questions already cached for the
 * tab are shown at once. Otherwise a request is sent, and its callback fills the list and
 * re-enables the tabs. All the state lives in RobotGuide and is shared with the response
 * callbacks.
 */
package app.chat.robot

import android.view.View
import android.widget.RadioGroup
import app.api.ApiClient
import app.api.ApiRequest
import app.api.AsyncExecutors
import app.api.RobotQListTypeB
import app.notice.util.AppLogger
import com.prirarix.whistle.common.http.HttpRequest
import com.prirarix.whistle.module.chat.model.RobotQBean
import com.prirarix.whistle.module.chat.utils.RobotGuide.TAG
import com.prirarix.whistle.module.chat.utils.RobotGuide.adapter
import com.prirarix.whistle.module.chat.utils.RobotGuide.currentQuestions
import com.prirarix.whistle.module.chat.utils.RobotGuide.loadingView
import com.prirarix.whistle.module.chat.utils.RobotGuide.questionCache
import com.prirarix.whistle.module.chat.utils.RobotGuide.tabGroup

object CategoryCheckListener : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        AppLogger.info(TAG, "---  checked  id: ${group.checkedRadioButtonId}")
        // The checked button's view id, as a string, is both the questionCache key and the
        // question_type request parameter, so both sides must use this same form.
        val id = group.checkedRadioButtonId.toString()

        if (questionCache.containsKey(id)) {
            val cachedQuestions = questionCache[id] as ArrayList<RobotQBean>
            loadingView?.visibility = View.GONE
            currentQuestions.apply {
                clear()
                addAll(cachedQuestions)
            }
            adapter?.notifyDataSetChanged()
        } else {
            loadingView?.setState(2)
            // Throws if tabGroup is null. The tabs stay disabled until QuestionResponseCallback
            // calls setTabsEnabled(true) when the reply arrives.
            val count: Int = tabGroup!!.childCount
            // 请求期间禁用所有分类标签
            for (index in 0 until count) {
                tabGroup?.getChildAt(index)?.isEnabled = false
            }
            ApiClient.getInstance().apply {
                AsyncExecutors.execute(ApiRequest(
                    500013,
                    "m=intelligence&a=getQuestion",
                    hashMapOf("question_type" to id),
                    QuestionResponseCallback(id),
                    RobotQListTypeB(this).getType(),
                    HttpRequest.HttpMethod.GET
                ))
            }
        }
    }
}
