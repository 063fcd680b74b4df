/*
 * Stands between the feedback SDK and the system permission prompt. interrupt lets the request
 * through at once when a stored per-type flag in AppConfig is set. Otherwise it shows a dialog
 * whose buttons hand the callback to GoOnRequestClickListener or StopRequestClickListener.
 */
package app.notice.util;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.InterruptCallback;
import com.prirarix.whistle.R;

import app.prefs.AppConfig;

/**
 * The feedback SDK calls this before it asks for a permission ("album", "audio_record" or
 * "camera"). The first time for each kind the user is told why and decides whether the request
 * goes on; once agreed it goes on without asking again.
 */
public final class PermissionInterruptListener {
    public static final PermissionInterruptListener INSTANCE = new PermissionInterruptListener();

    private PermissionInterruptListener() {
    }

    public void interrupt(Context context, String permissionType, InterruptCallback callback) {
        // There is one key per type, e.g. "feedback_permission_agreed_camera", so agreeing for the
        // camera does not cover the album.
        String spKey = "feedback_permission_agreed_" + permissionType;
        if (AppConfig.getInstance(context).getBoolean(spKey, false)) {
            callback.goOnRequest();
            return;
        }
        int nameResId;
        if ("camera".equals(permissionType)) {
            nameResId = R.string.feedback_permission_camera;
        } else if ("audio_record".equals(permissionType)) {
            nameResId = R.string.feedback_permission_audio_record;
        } else {
            // Any type other than camera or audio_record, including unknown ones, gets the album
            // wording.
            nameResId = R.string.feedback_permission_album;
        }
        // The dialog cannot be cancelled, so neither back nor a tap outside closes it; only a
        // button ends it and settles the callback.
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_tips)
                .setMessage(context.getString(R.string.permission_msg, context.getString(nameResId)))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new GoOnRequestClickListener(context, spKey, callback))
                .setNegativeButton(R.string.permission_not_now, new StopRequestClickListener(callback))
                .show();
    }
}
