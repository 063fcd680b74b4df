// Stand-in for the Getui push SDK (PushManager); not the vendor's code.
// It also plays the push service, in the app's process: initialize() registers the device under a
// client id (made once and kept in the app's preferences, as the SDK keeps its own), and the intent
// service the app registers gets it (onReceiveClientId). A payload pushed to that client id (the
// backend stand-in pushes when it stores a message for a user whose client id the app gave it)
// reaches the service's onReceiveMessageData. Callbacks run on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushManager {

    private static PushManager instance;

    /** the push service's side: client id -> the device registered with it */
    private static final Map<String, PushManager> clients = new ConcurrentHashMap<>();

    private Context context;
    private String clientId;
    private Class<? extends GTIntentService> service;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        clients.put(clientId, this);
        deliverClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.service = service;
        deliverClientId();
    }

    /** The device's client id; null until initialize(). */
    public String getClientid(Context context) {
        return clientId;
    }

    /** Sends a payload to the device registered with this client id; false when none is. */
    public static boolean push(String clientId, String payload) {
        PushManager client = clientId == null ? null : clients.get(clientId);
        if (client == null || client.service == null) {
            return false;
        }
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        client.run(service -> service.onReceiveMessageData(client.context, new GTTransmitMessage(bytes)));
        return true;
    }

    private void deliverClientId() {
        if (clientId != null && service != null) {
            String id = clientId;
            run(service -> service.onReceiveClientId(context, id));
        }
    }

    private interface Call {
        void on(GTIntentService service);
    }

    /** Starts the registered intent service for one callback, as the SDK starts it for each event. */
    private void run(Call call) {
        Class<? extends GTIntentService> type = service;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // The service is only constructed here, never attached to the app or started, so
                // its onCreate does not run and its own Context methods cannot be used. Unlike the
                // service the SDK starts, a callback must work through the context it is given.
                call.on(type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
