/*
 * Logs the outcome of a request that sets the chat status, naming the target chat. Success and
 * failure have no other effect, and a failure log includes the error code and server message.
 */
package chat

import app.network.ApiObserver
import app.notice.util.AppLogger
import app.text.TextHelper
import com.prirarix.whistle.common.entity.EmptyData

class SetChatStatusCallback(val chatName: String?) : ApiObserver<EmptyData>() {
    override fun handleSuccess(data: EmptyData?) {
        AppLogger.debug("ChatHelper.class", "setChatStatus success to $chatName")
    }

    override fun handleFailure(errorCode: Int, message: String?, unfit: Boolean, data: EmptyData?) {
        AppLogger.debug(
                "ChatHelper.class",
                TextHelper.newStringBuilder("setChatStatus fail to ").append(chatName)
                        .append(" , errorCode is ").append(errorCode).append(" message is ")
                        .append(message).toString())
    }
}
