/*
 * Builds a dialog with the ActionSheetDialogStyle theme whose window is centred, has no padding,
 * takes the full width and is as tall as its content.
 */
package app.notice.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import com.prirarix.whistle.R

class ActionSheetDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {
    init {
        window?.let { mWindow ->
            mWindow.setGravity(Gravity.CENTER)
            mWindow.decorView?.setPadding(0, 0, 0, 0)
            val mParams = mWindow.attributes
            mParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            mParams?.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The edited attributes are assigned back to the window so that the new width and
            // height take effect.
            mWindow.attributes = mParams
        }
    }
}
