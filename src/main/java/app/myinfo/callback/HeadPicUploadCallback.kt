/*
 * Handles the reply to a head picture upload. The raw reply is parsed as a file response, and its
 * uri is joined to the download base url. The activity then receives both the new url and the
 * local path. On failure, the progress dialog is dismissed and a toast is shown.
 */
package app.myinfo.callback

import android.app.Dialog
import android.widget.Toast
import com.prirarix.whistle.R
import com.prirarix.whistle.common.entity.FileResponseBean
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity
import app.api.ApiCallback
import app.api.ApiRequest
import app.api.CloudUrls
import app.widget.BottomToast

class HeadPicUploadCallback(
    private val activity: UserInfoEditActivity,
    private val headPicPath: String,
    private val dialog: Dialog,
) : ApiCallback() {

    override fun onResponse(tInfo: ApiRequest) {
        val data = tInfo.data
        if (data != null) {
            try {
                // The cast and the parse both sit inside the try, so a non-string reply or
                // malformed JSON lands in the catch like any other error.
                val fileUploadResponse: FileResponseBean =
                    WhistleUtils.gson.fromJson(data as String, FileResponseBean::class.java)
                val headPicUrl = CloudUrls.getDownloadUrl() + fileUploadResponse.getUri()
                // The dialog is not dismissed on this path.
                activity.editHeadPic(headPicUrl, headPicPath)
            } catch (e: Exception) {
                e.printStackTrace()
                dialog.dismiss()
                Toast.makeText(
                    activity.context,
                    R.string.network_Unavailable,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            dialog.dismiss()
            BottomToast.makeText(
                activity.context,
                R.string.change_head_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
