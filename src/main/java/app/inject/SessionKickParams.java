/*
 * Holds a logout handler, a sync listener and an activity as a ChatHelper.ExitCallback; here it
 * only stores the three values it is built with.
 */
package app.inject;

import android.app.Activity;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.album.picker.SyncListener;
import chat.ChatHelper;

public final class SessionKickParams implements ChatHelper.ExitCallback {
    public final WhistleApplication.LogoutHandler callbackHolder;
    public final SyncListener listener;
    public final Activity activity;

    public SessionKickParams(WhistleApplication.LogoutHandler holder, SyncListener sl, Activity act) {
        callbackHolder = holder;
        listener = sl;
        activity = act;
    }
}
