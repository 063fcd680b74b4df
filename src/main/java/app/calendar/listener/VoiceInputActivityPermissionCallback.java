/*
 * Handles the permission result for the voice screen. A grant changes nothing; a refusal sets the
 * screen's result to RESULT_CANCELED and closes the screen, so the caller receives a cancel.
 */
package app.calendar.listener;

import android.content.Context;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.calendar.view.VoiceInputActivity;

import java.util.List;

/**
 * Voice input needs the microphone: without it the screen closes.
 */
public class VoiceInputActivityPermissionCallback extends PermissionActivity.PermissionCallback {
    public final VoiceInputActivity activity;

    public VoiceInputActivityPermissionCallback(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
    }

    @Override
    public void onDenied(Context ctx, List<String> denys) {
        activity.setResult(VoiceInputActivity.RESULT_CANCELED);
        activity.finish();
    }
}
