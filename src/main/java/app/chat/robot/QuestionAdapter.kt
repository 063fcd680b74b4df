/*
 * Binds each RobotQBean to a list row by putting its standard_question text into the
 * guide_item_text view; no other field is shown.
 */
package app.chat.robot

import android.content.Context
import app.recycler.ViewHolder
import app.notice.util.adapter.base.BaseAdapter2
import com.prirarix.whistle.R
import com.prirarix.whistle.module.chat.model.RobotQBean

class QuestionAdapter(context: Context, listId: Int, list: ArrayList<RobotQBean>) : BaseAdapter2<RobotQBean>(context, listId, list) {

    override fun convert(holder: ViewHolder, item: RobotQBean, position: Int) {
        val robotQBean = item as RobotQBean
        holder.setText(R.id.guide_item_text, robotQBean.standard_question)
    }
}
