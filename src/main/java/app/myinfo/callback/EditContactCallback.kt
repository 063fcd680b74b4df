/*
 * Handles the successful reply to a contact-edit request. It resets the loading view and shows a
 * success toast. It then copies the submitted numbers from the map into the activity's user bean,
 * saves that bean through the application, and closes the screen with an OK result.
 */
package app.myinfo.callback

import android.app.Activity
import com.prirarix.baselib.widget.WhistleLoadingView
import com.prirarix.whistle.R
import com.prirarix.whistle.module.myinfo.view.EditContactActivity
import app.api.ResponseErrorHandler
import app.api.ApiRequest
import app.widget.BottomToast

class EditContactCallback(
    private val activity: EditContactActivity,
    private val contactMap: Map<String, String>,
    view: WhistleLoadingView,
) : ResponseErrorHandler(view, true) {
    override fun handleSuccess(tInfo: ApiRequest) {
        loadingView?.reset()
        BottomToast.makeText(activity, R.string.modify_succeed, 1).show()
        val userBean = activity.userBean
        if (userBean != null) {
            // A key missing from the map yields null, so that field is cleared on the bean.
            userBean.landline = contactMap["landline"]
            userBean.landline_cornet = contactMap["landline_cornet"]
            userBean.celphone = contactMap["celphone"]
            userBean.celphone_two = contactMap["celphone_two"]
            userBean.celphone_three = contactMap["celphone_three"]
            userBean.phone_cornet = contactMap["phone_cornet"]
            userBean.phone_cornet_two = contactMap["phone_cornet_two"]
            userBean.phone_cornet_three = contactMap["phone_cornet_three"]
            activity.application.updateUserInfo(userBean)
        }
        // The OK result is set even when the activity had no user bean to update.
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }
}
