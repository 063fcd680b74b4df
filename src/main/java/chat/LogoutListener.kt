/*
 * Reports the result of a chat logout by posting a LogoutRunnable to the application's main
 * handler. The runnable carries true on success and false on error.
 */
package chat

import app.inject.LogoutRunnable
import app.inject.SessionKickParams
import app.notice.util.AppLogger
import com.hyphenate.EMCallBack

class LogoutListener(val exitCallback: ChatHelper.ExitCallback?) : EMCallBack {
    override fun onSuccess() {
        AppLogger.debug("ChatHelper.class", "退出聊天成功")
        exitCallback?.let {
            // The exit callback must be a SessionKickParams, which supplies the application,
            // listener and activity for the runnable. A null callback means nothing is posted.
            val params = it as SessionKickParams
            val application = params.callbackHolder.application
            application.mainHandler.post(LogoutRunnable(true, params.listener, params.activity))
        }
    }

    override fun onProgress(progress: Int, status: String?) {

    }

    override fun onError(code: Int, message: String?) {
        AppLogger.debug("ChatHelper.class", "退出聊天失败")
        exitCallback?.let {
            val params = it as SessionKickParams
            val application = params.callbackHolder.application
            application.mainHandler.post(LogoutRunnable(false, params.listener, params.activity))
        }
    }
}
