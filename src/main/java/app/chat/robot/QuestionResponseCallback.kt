/*
 * Handles the question list reply for one category. A non-empty list is shown and cached under
 * categoryId, while an empty one clears the list and sets loading state 3. A failure falls back to
 * that category's entry in questionsByCategory, or sets loading state 1 if there is none.
 */
package app.chat.robot

import android.view.View
import app.api.ApiCallback
import app.api.ApiRequest
import com.prirarix.whistle.common.http.DataObject
import com.prirarix.whistle.module.chat.model.RobotQBean
import com.prirarix.whistle.module.chat.utils.RobotGuide.currentQuestions
import com.prirarix.whistle.module.chat.utils.RobotGuide.loadingView
import com.prirarix.whistle.module.chat.utils.RobotGuide.questionCache
import com.prirarix.whistle.module.chat.utils.RobotGuide.questionsByCategory
import com.prirarix.whistle.module.chat.utils.RobotGuide.setTabsEnabled
import com.prirarix.whistle.module.chat.utils.RobotGuide.updateQuestions

class QuestionResponseCallback(val categoryId: String) : ApiCallback() {

    override fun onResponse(request: ApiRequest?) {
        val dataObject = request?.data as DataObject<List<RobotQBean>>
        dataObject.apply {
            if (isOk()) {
                val questionList = data as List<RobotQBean>
                if (!questionList.isEmpty()) {
                    updateQuestions(questionList)
                    // Later switches to this tab are served from this entry by
                    // CategoryCheckListener, without a new request.
                    questionCache.run {
                        remove(categoryId)
                        put(categoryId, questionList)
                    }
                } else {
                    currentQuestions.clear()
                    loadingView?.setState(3)
                }
            } else if (!questionsByCategory.isEmpty() && questionsByCategory.containsKey(categoryId)) {
                questionsByCategory[categoryId]?.let { updateQuestions(it) }
                loadingView?.visibility = View.GONE
            } else {
                loadingView?.setState(1)
            }
        }

        // Runs on every branch and undoes the tab disabling that CategoryCheckListener does before
        // sending the request.
        setTabsEnabled(true)
    }

}
