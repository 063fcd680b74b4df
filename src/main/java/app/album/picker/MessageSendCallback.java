/*
 * Send callback for one EMMessage: success posts the message as an event and logs it, errors are
 * only logged, and progress is ignored.
 */
package app.album.picker;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;

public final class MessageSendCallback implements EMCallBack {
    public final EMMessage message;

    public MessageSendCallback(EMMessage message) {
        this.message = message;
    }

    @Override
    public void onSuccess() {
        CommonUtils.postEvent(message);
        AppLogger.debug(ChatMessageHelper.logTag, new StringBuilder("send Success: ").append(message).toString());
    }

    @Override
    public void onError(int code, String message) {
        // The parameter named message shadows the field, so this logs the error text, not the sent
        // message.
        AppLogger.debug(ChatMessageHelper.logTag, "send onError: " + code + "message:" + message);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
