/*
 * Reads the merged schedule reminder switch from local preferences.
 */
package app.core.base.util;

import android.content.Context;

import app.database.LocalPrefs;

/**
 * The switch for merged schedule reminders: when on, a pushed reminder is shown at once from the
 * push data; when off (the default), the agenda is fetched and the reminder scheduled locally.
 */
public class FeatureSwitch {

    public static boolean isEnabled(Context context) {
        // A missing value reads as false, so the switch stays off until true is stored.
        return LocalPrefs.getLocalBoolean(context, "merged_schedule_remind", false);
    }
}
