/*
 * Runnable that closes out a session screen: it notifies the optional listener, broadcasts the
 * close action and finishes the stored activity, which must not be null.
 */
package app.inject;

import android.app.Activity;

import com.hyphenate.chat.EMClient;

import app.album.picker.SyncListener;
import app.util2.LocalBroadcastUtils;

public final class LogoutRunnable implements Runnable {
    public final boolean shouldLogout;
    public final SyncListener listener;
    public final Activity activity;

    public LogoutRunnable(boolean b, SyncListener sl, Activity act) {
        shouldLogout = b;
        listener = sl;
        activity = act;
    }

    @Override
    public final void run() {
        Activity act = activity;
        SyncListener l;
        // When shouldLogout is true the listener runs before the broadcast and the chat client is
        // left alone; otherwise the chat client logs out first and the listener runs after the
        // broadcast.
        if (shouldLogout) {
            l = listener;
            if (l != null) {
                l.onSuccess();
            }

            LocalBroadcastUtils.sendAction("com.prirarix.whistle.close_myself");
            act.finish();
        } else {
            EMClient.getInstance().logout(false);
            LocalBroadcastUtils.sendAction("com.prirarix.whistle.close_myself");
            l = listener;
            if (l != null) {
                l.onSuccess();
            }

            act.finish();
        }
    }
}
