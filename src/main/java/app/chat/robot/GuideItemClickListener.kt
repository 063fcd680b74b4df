/*
 * When a guide question is tapped, posts it as a SpanActionBean event and closes the guide dialog;
 * long presses are left unconsumed.
 */
package app.chat.robot

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.adapter.MultiItemAdapter
import app.notice.util.CommonUtils
import com.prirarix.whistle.common.entity.SpanActionBean
import com.prirarix.whistle.module.chat.utils.RobotGuide.currentQuestions
import com.prirarix.whistle.module.chat.utils.RobotGuide.dialog

class GuideItemClickListener : MultiItemAdapter.ItemClickCallback {

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        // The position indexes currentQuestions, the same list the adapter shows, so the two lists
        // must stay in step.
        val robotQBean = currentQuestions[position]
        SpanActionBean().apply {
            actionType = 2
            questionId = robotQBean.id
            text = robotQBean.standard_question
            CommonUtils.postEvent(this)
        }
        dialog?.dismiss()
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }
}
