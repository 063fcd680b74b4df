/*
 * Shows a caller-supplied view as a dialog anchored to the bottom of the screen. The dialog spans
 * the full width, is 320 dp tall, slides in with its own animation and closes on a touch outside
 * it.
 */
package app.chat.group

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.util2.DensityUtils
import com.prirarix.whistle.R

class ActionSheetDialog(context: Context, view: View) : Dialog(context, R.style.ActionSheetDialogStyle) {

    init {
        // 设置布局content view
        setContentView(view)
        // 获取当前Dialog所在的窗体
        val dialogWindow = window
        // 设置Dialog从窗体底部弹出
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow?.decorView?.setPadding(0, 0, 0, 0)
        // 获得窗体的属性
        val lp = dialogWindow?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = DensityUtils.dpToPx(320f, getContext())
        // 将属性设置给窗体
        dialogWindow?.attributes = lp
        setCanceledOnTouchOutside(true)
        // 添加动画
        dialogWindow?.setWindowAnimations(R.style.dialogBottomUpAnim)
    }

}
