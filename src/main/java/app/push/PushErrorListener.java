/*
 * Logs push-client errors, with the push type and numeric error code, under the "PushClient" tag.
 * Nothing else is done.
 */
package app.push;

import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;

import app.notice.util.AppLogger;

public final class PushErrorListener extends PushListener {

    @Override
    public void onError(EMPushType type, long errorCode) {
        AppLogger.error("PushClient", "Push client occur a error: " + type + " - " + errorCode);
    }
}
