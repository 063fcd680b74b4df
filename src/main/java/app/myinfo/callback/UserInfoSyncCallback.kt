/*
 * On a successful user info reply, stores the returned user data and refreshes the edit screen. It
 * then records in preferences that a sync ran for the installed app version. Only one such version
 * marker is kept, because writing the current one removes the one saved before.
 */
package app.myinfo.callback

import android.content.SharedPreferences
import android.text.TextUtils
import com.prirarix.whistle.common.entity.UserLoginResult
import com.prirarix.whistle.common.http.DataObject
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.myinfo.view.UserInfoEditActivity
import app.api.ApiRequest
import app.api.ResponseErrorHandler
import app.prefs.AppConfig

class UserInfoSyncCallback(private val activity: UserInfoEditActivity) : ResponseErrorHandler() {

    public override fun handleSuccess(tInfo: ApiRequest) {
        loadingView?.reset()
        val dataObject = tInfo.data as DataObject<UserLoginResult?>
        // The reply must carry a DataObject with a non-null login result. The user bean inside it
        // may still be null, and in that case no user data is updated.
        val userBean = dataObject.data!!.getMy_info()
        if (userBean != null) {
            WhistleUtils.updateUserInfo(userBean)
            activity.refreshView()
        }
        val appConfig: AppConfig = AppConfig.getInstance(activity.getApplicationContext())
        val versionName =
            activity.getPackageManager().getPackageInfo(activity.getApplicationInfo().packageName, 0)
                .versionName
        val sp: SharedPreferences = appConfig.preferences
        val keyCurVersion = "$KEY_PRE_FIX$versionName"
        // For versionName V the key is sync_user_info_V. If that key is absent, the key stored
        // under pre_version_sync_user_info, for example one made for an earlier version, is
        // removed. V's key is then set to true and also saved as the new previous key.
        if (!appConfig.preferences.contains(keyCurVersion)) {
            val editor = sp.edit()
            val preVersion = appConfig.preferences.getString(KEY_PRE_VERSION, null)
            if (!TextUtils.isEmpty(preVersion)) {
                editor.remove(preVersion)
            }
            editor.putBoolean(keyCurVersion, true)
            editor.putString(KEY_PRE_VERSION, keyCurVersion)
            editor.apply()
        }
    }

    override fun handleFailure(tInfo: ApiRequest) {
    }

    companion object {
        private const val KEY_PRE_FIX: String = "sync_user_info_"
        private const val KEY_PRE_VERSION: String = "pre_version_sync_user_info"
    }
}
