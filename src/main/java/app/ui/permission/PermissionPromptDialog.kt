/*
 * Shows a prompt explaining why a permission is needed. The caller puts the permission name in the
 * "perm" argument. onViewCreated looks that name up in permDescMap for the title and in
 * permissionMessages2 for the body text. onResume then pins the dialog window to the top of the
 * screen with a 100-pixel vertical offset.
 */
package app.ui.permission

import android.Manifest
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.prirarix.baselib.R
import kotlin.Pair

/**
 * 权限提示
 */
class PermissionPromptDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_permission_prompt, container, false)
    }

    /**
     * The window is placed on every resume, once the dialog window exists; dialog is null when the
     * fragment is not shown as a dialog, and then nothing is moved.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setGravity(Gravity.TOP)
                val mParams = window.attributes
                // With Gravity.TOP, y is the offset in pixels down from the top edge.
                mParams.y = 100
                window.attributes = mParams
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, a value that is not a String, or a permission that is not listed
        // leaves both title and message null, so both TextViews show empty text.
        val perm = arguments?.get("perm") as? String
        val messageTitle = perm?.let { permDescMap[it] }
        val messageContent = perm?.let { permissionMessages2[it] }

        // Despite its name, this is the inflated root view, and both TextViews are looked up
        // inside it.
        val mContext = requireView()

        mContext.findViewById<TextView>(R.id.txt_title).text = messageTitle
        mContext.findViewById<TextView>(R.id.txt_message).text = messageContent
    }

    companion object {
        /**
         * Public so that other code can read the titles; the read and write permissions of the
         * same group share one title.
         */
        @JvmField val permDescMap = mapOf(
            Pair(Manifest.permission.CAMERA, "相机权限使用说明"),
            Pair(Manifest.permission.READ_EXTERNAL_STORAGE, "存储权限使用说明"),
            Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储权限使用说明"),
            Pair(Manifest.permission.READ_CALENDAR, "日历权限使用说明"),
            Pair(Manifest.permission.WRITE_CALENDAR, "日历权限使用说明"),
            Pair(Manifest.permission.ACCESS_FINE_LOCATION, "位置权限使用说明"),
            Pair(Manifest.permission.RECORD_AUDIO, "录音权限使用说明")
        )

        /**
         * Keys must match permDescMap, or a permission gets a title with no content or the
         * reverse.
         */
        private val permissionMessages2 = mapOf(
            Pair(Manifest.permission.CAMERA, "用于拍摄照片、扫一扫等场景"),
            Pair(Manifest.permission.READ_EXTERNAL_STORAGE, "用于图片上传、下载保存等场景"),
            Pair(Manifest.permission.WRITE_EXTERNAL_STORAGE, "用于图片上传、下载保存等场景"),
            Pair(Manifest.permission.READ_CALENDAR, "用户同步日程信息到系统日历的场景"),
            Pair(Manifest.permission.WRITE_CALENDAR, "用户同步日程信息到系统日历的场景"),
            Pair(Manifest.permission.ACCESS_FINE_LOCATION, "用户定位附近学校等场景"),
            Pair(Manifest.permission.RECORD_AUDIO, "用户语音转换文本等场景")
        )
    }

}
