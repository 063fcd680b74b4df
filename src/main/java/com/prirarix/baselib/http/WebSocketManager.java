/*
 * Holds the app's single WebSocket connection state and sends heartbeats over it. sendHeartbeat
 * builds a protobuf heartbeat frame, sends it and posts a delayed message to its HeartbeatHandler:
 * a check after 10 s if the frame was queued, a reconnect after 30 s if not. HeartbeatHandler,
 * BackgroundService and BgBroadcastReceiver read and write the public counters and flags of the
 * instance that getInstance returns.
 */
package com.prirarix.baselib.http;

import com.google.protobuf.AbstractMessageLite;
import app.notice.util.AppLogger;

import java.text.SimpleDateFormat;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketManager extends WebSocketListener {
    public static WebSocketManager instance;
    public static final int MSG_WHAT_CHECK_HEARTBEAT = 20001;
    public static final int MSG_WHAT_RETRY_CONNECT = 20002;
    public static final int MSG_WHAT_RESEND_HEARTBEAT = 20003;
    private static final long HEARTBEAT_CHECK_INTERVAL = 10 * 1000;
    static final long RETRY_INTERVAL = 30 * 1000;
    /**
     * 有多少次心跳发送错误
     */
    public int heartbeatErrorCount;
    static final int HEARTBEAT_RETRY_COUNT = 3;

    /**
     * 最近心跳发送时间戳 （毫秒）
     */
    public long lastConnect;


    /**
     * 最大重连次数
     */
    static final long MAX_RECONNECT_COUNT = 5;
    /**
     * 重连次数
     */
    public int reconnectCount;

    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * 是否可以连接（断网状态下为false）
     */
    public boolean connectEnable;

    public final HeartbeatHandler heartbeatHandler = new HeartbeatHandler();

    public WebSocket webSocket;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static WebSocketManager getInstance() {
        if (instance == null) {
            instance = new WebSocketManager();
        }
        return instance;
    }

    public void sendHeartbeat() {
        // Without a socket nothing is sent and no follow-up message is posted, so the heartbeat
        // chain stops here.
        if (webSocket == null) {
            AppLogger.error("WebSocketManager", "sendMsg heartbeat : failed !");
            return;
        }

        AbstractMessageLite msg = WhistleWSProtocol.Message.newBuilder()
            .setTime(String.valueOf(System.currentTimeMillis()))
            .setVersion("1").setMessageType(10003).build();

        // OkHttp's send returns true only when the binary frame was enqueued, and false when the
        // socket is closing, closed or failed.
        boolean res = webSocket.send(ByteString.of(msg.toByteArray()));
        AppLogger.debug("WebSocketManager", "sendHeartbeat: " + res);

        // Stamped before the result is checked, so it records the attempt time even when sending
        // fails.
        lastConnect = System.currentTimeMillis();

        if (res) {
            heartbeatHandler
                .sendEmptyMessageDelayed(MSG_WHAT_CHECK_HEARTBEAT, HEARTBEAT_CHECK_INTERVAL);
        } else {
            heartbeatHandler.sendEmptyMessageDelayed(MSG_WHAT_RETRY_CONNECT, RETRY_INTERVAL);
        }
    }
}
