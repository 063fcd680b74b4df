/*
 * Handles the server's answer to a head-photo update started by UserInfoEditActivity.editHeadPic,
 * holding that activity, the new head value and the local image file path. onResponse closes the
 * activity's loading dialog. handleSuccess writes the head into the application's cached user,
 * makes that user the screen's userBean, shows the local file in the header and broadcasts the
 * change together with the local path.
 */
package com.prirarix.whistle.module.myinfo.view

import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.download.ImageDownloader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.prirarix.whistle.R
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils

import app.widget.BottomToast
import app.api.ApiRequest
import app.api.ResponseErrorHandler

class EditHeadPicCallback(private val activity: UserInfoEditActivity, private val head: String, private val localPath: String) : ResponseErrorHandler() {

    override fun onResponse(tInfo: ApiRequest) {
        super.onResponse(tInfo)
        // Dismissing here, not in handleSuccess, also closes the dialog for responses that never
        // reach handleSuccess; ?. skips a dialog that was never created.
        activity.loadingDialog?.dismiss()
    }

    override fun handleSuccess(tInfo: ApiRequest) {
        BottomToast.makeText(activity.context, R.string.change_head_sucess, Toast.LENGTH_LONG).show()
        // 更新用户数据，缓存到应用内存中
        val localUser = activity.application.currentUser!!
        localUser.head = head
        activity.application.updateUserInfo(localUser)
        // The broadcast below stores and sends the screen's userBean, which must be this user.
        activity.userBean = localUser

        ImageLoaderUtils.displayImage2(activity.binding.userHead.head,
                ImageDownloader.Scheme.FILE.wrap(localPath),
                ImageLoaderUtils.headExifOptions, object : ImageLoadingListener {
            override fun onLoadingStarted(s: String, view: View) {}

            override fun onLoadingFailed(s: String, view: View, failReason: FailReason) {}

            override fun onLoadingComplete(s: String, view: View, bitmap: Bitmap) {
                // The name text is cleared only after the bitmap has loaded; on failure or cancel
                // it stays.
                activity.binding.userHead.showName.text = ""
            }

            override fun onLoadingCancelled(s: String, view: View) {}
        })
        // 我的信息有变更,发广播给所关心我的信息的其他地方
        UserInfoEditActivity.broadcastMyInfoChanged(activity, localPath)
    }
}
