/*
 * Handles the server's chat-status reply. A positive status starts a chat login with stored
 * credentials. Any other status, including missing data, logs out of the chat client without an
 * exit callback, and a failed request is only logged.
 */
package chat

import app.network.ApiObserver
import app.notice.util.AppLogger
import com.hyphenate.chat.EMClient
import com.prirarix.whistle.common.entity.ChatStatus

class ChatStatusCallback(val helper: ChatHelper, val callback: ChatHelper.LoginCallback?) : ApiObserver<ChatStatus>() {
    override fun handleSuccess(data: ChatStatus?) {
        val chatStatus = data
        if ((chatStatus?.status ?: 0) > 0) {
            helper.loginEaseChat(callback, null, null)
        } else {
            EMClient.getInstance().logout(true, LogoutListener(null))
        }

    }

    override fun handleFailure(errorCode: Int, message: String?, unfit: Boolean, data: ChatStatus?) {
        AppLogger.debug("ChatHelper.class", "getChatStatus Error --$errorCode message $message")
    }

}
