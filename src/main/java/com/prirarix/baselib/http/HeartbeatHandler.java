/*
 * Processes the delayed messages WebSocketManager posts after each heartbeat and drives failure
 * handling from them. A check message counts a failure and, past the retry limit, schedules a
 * reconnect; a resend message sends another heartbeat; a reconnect message closes the current
 * socket, up to the reconnect limit. All state it touches lives in the WebSocketManager singleton.
 */
package com.prirarix.baselib.http;

import android.os.Handler;
import android.os.Message;

import app.notice.util.AppLogger;

public class HeartbeatHandler extends Handler {
    public static final String TAG = HeartbeatHandler.class.getSimpleName();

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Each check marks the connection unusable. With HEARTBEAT_RETRY_COUNT 3, the first
            // three checks only count; the fourth (4 > 3) and every later one posts a reconnect 30
            // s later.
            case WebSocketManager.MSG_WHAT_CHECK_HEARTBEAT:
                AppLogger.debug(TAG, "handle message : MSG_WHAT_CHECK_HEARTBEAT");
                WebSocketManager instance = WebSocketManager.getInstance();
                instance.connectEnable = false;
                instance.heartbeatErrorCount++;
                if (instance.heartbeatErrorCount > WebSocketManager.HEARTBEAT_RETRY_COUNT) {
                    instance.heartbeatHandler
                        .sendEmptyMessageDelayed(WebSocketManager.MSG_WHAT_RETRY_CONNECT,
                            WebSocketManager.RETRY_INTERVAL);
                }
                break;
            case WebSocketManager.MSG_WHAT_RESEND_HEARTBEAT:
                AppLogger.debug(TAG, "handle message : MSG_WHAT_RESEND_HEARTBEAT");
                WebSocketManager.getInstance().sendHeartbeat();
                break;
            case WebSocketManager.MSG_WHAT_RETRY_CONNECT:
                AppLogger.debug(TAG, "handle message : MSG_WHAT_RETRY_CONNECT");
                instance = WebSocketManager.getInstance();
                // The count is raised before the limit test, so with MAX_RECONNECT_COUNT 5,
                // attempts 1 to 5 close the socket and from the sixth on the message does nothing.
                instance.reconnectCount++;
                if (instance.reconnectCount > WebSocketManager.MAX_RECONNECT_COUNT) {
                    break;
                }
                instance.connectEnable = false;

                if (instance.webSocket == null) {
                    break;
                }
                // Normal-closure code 1000 with reason "end"; no new socket is opened in this
                // handler.
                instance.webSocket.close(1000, "end");
                break;
            default:
                break;
        }
    }
}
