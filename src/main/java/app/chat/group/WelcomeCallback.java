/*
 * Handles the welcome request sent from RobotChatFragment.onCreateView; a successful response is
 * only logged.
 */
package app.chat.group;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.notice.util.AppLogger;

public class WelcomeCallback extends ResponseErrorHandler {

    public WelcomeCallback(RobotChatFragment robotChatFragment) {
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        AppLogger.debug(RobotChatFragment.TAG, "get welcome success !");

    }
}
