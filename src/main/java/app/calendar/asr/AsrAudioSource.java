/*
 * Copies every saved preference, whatever its type, into a new map. Callers can then change the
 * parameters without touching the stored settings.
 */
package app.calendar.asr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the recognition parameters from the speech settings saved in the preferences.
 */
public class AsrAudioSource {
    public final Context context;

    public AsrAudioSource(Context context) {
        this.context = context;
    }

    public Map<String, Object> buildParams(SharedPreferences preferences) {
        return new HashMap<String, Object>(preferences.getAll());
    }
}
