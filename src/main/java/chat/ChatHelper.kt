/*
 * Logs the current user into the Hyphenate chat client. When no password is supplied or stored, it
 * fetches one from the server and caches it. EaseLoginListener receives the SDK result. On success
 * it installs the EaseUI profile, settings and notification providers and loads groups and
 * conversations. On both success and failure it updates local flags through initFlags and reports
 * to the optional LoginCallback.
 */
package chat

import android.text.TextUtils
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiRequest
import app.database.LocalPrefs
import app.notice.util.AppLogger
import app.notice.util.ChatNotificationInfoProvider
import app.notice.util.ChatSettingsProvider
import app.notice.util.ChatUtils
import app.notice.util.UserProfileProvider
import app.notice.util.CommonUtils
import app.util2.LocalBroadcastUtils
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.controller.EaseUI
import com.hyphenate.exceptions.HyphenateException
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.UserBean
import com.prirarix.whistle.common.http.DataObject

object ChatHelper {

    private fun initFlags(helper: ChatHelper) {
        // The first run while is_ease_used is unset clears the saved send-line list, if a
        // send-list helper exists. After that the flag stays true and the list is left alone.
        val send = LocalPrefs.getBoolean("is_ease_used", false)
        if (!send && WhistleApplication.instance.sendListHelper != null) {
            LocalPrefs.remove2("last_send_line_list")
        }
        LocalPrefs.putBoolean("is_ease_used", true)
        LocalPrefs.putBoolean("key_show_delete_mySend_dialog", true)

    }

    fun loginEaseChat(callback: ChatHelper.LoginCallback?, key: String?, pwd: String?) {
        // When already logged in and connected, this returns without invoking the callback.
        if (EMClient.getInstance().isLoggedInBefore && EMClient.getInstance().isConnected) {
            return
        }

        var jid = key
        var ease_pwd = pwd
        val user = WhistleApplication.instance.currentUser
        if (TextUtils.isEmpty(jid)) {
            // With no key and no current user, the login is dropped without any callback.
            jid = user?.jid ?: return
        }
        if (TextUtils.isEmpty(ease_pwd)) {
            ease_pwd = LocalPrefs.getString2("key_ease_login_pwd", null)
        }
        if (TextUtils.isEmpty(ease_pwd)) {
            // A non-empty fetched password is cached asynchronously and login is retried with it.
            // An empty result ends here without a callback.
            ApiClient.getInstance().getEaseUseEntry(user?.user_id, object : ApiCallback() {
                override fun onResponse(response: ApiRequest?) {
                    val obj2 = response?.data as DataObject<*>?
                    val pwd = obj2?.data?.toString()
                    if (!TextUtils.isEmpty(pwd)) {
                        LocalPrefs.putStringAsync("key_ease_login_pwd", pwd)
                        loginEaseChat(callback, jid, pwd)
                    }

                }
            })
            return
        }
        AppLogger.debug("ChatHelper.class", "startLoginEM " + System.currentTimeMillis())
        AppLogger.debug("ChatHelper.class", "login im jid is $jid")
        EMClient.getInstance().login(jid, ease_pwd, EaseLoginListener(user, this, callback))
    }

    class EaseLoginListener(val user: UserBean?, val helper: ChatHelper, val callback: ChatHelper.LoginCallback?) : EMCallBack {
        override fun onSuccess() {
            val instance = ChatUtils.getInstance()
            val currentUser = WhistleApplication.instance
            val easeUI = EaseUI.getInstance()
            easeUI.setUserProfileProvider(UserProfileProvider(instance))
            easeUI.setSettingsProvider(ChatSettingsProvider(instance, currentUser))
            easeUI.notifier.setNotificationInfoProvider(ChatNotificationInfoProvider(instance, currentUser))
            try {
                // This is a synchronous server fetch of joined groups. A HyphenateException is
                // only printed, and the local loading below still runs.
                EMClient.getInstance().groupManager().joinedGroupsFromServer
            } catch (e: HyphenateException) {
                e.printStackTrace()
            }

            EMClient.getInstance().groupManager().loadAllGroups()
            EMClient.getInstance().chatManager().loadAllConversations()
            // 更新当前用户的推送昵称
            if (!EMClient.getInstance().pushManager().updatePushNickname(user!!.name)) {
                AppLogger.error("ChatHelper.class", "update current user nick fail")
            }
            AppLogger.debug("ChatHelper.class", "loginEMSucceed " + System.currentTimeMillis())
            // Runs on both success and error, so the flag update does not depend on the login
            // result.
            helper.initFlags(helper)
            // The local success broadcast is sent before the callback is told.
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_ease_login_succeed")
            callback?.let { CommonUtils.handleEaseLoginResult(it, true) }
        }

        override fun onProgress(progress: Int, status: String) {

        }

        override fun onError(code: Int, message: String) {
            AppLogger.debug("ChatHelper.class", "登录聊天服务器失败！code-->$code   message-->$message")
            helper.initFlags(helper)
            callback?.let { CommonUtils.handleEaseLoginResult(it, false) }
        }
    }

    //登录成功和登录失败的回调
    interface LoginCallback

    //退出聊天回调
    interface ExitCallback
}
