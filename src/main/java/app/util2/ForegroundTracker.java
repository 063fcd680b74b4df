/*
 * Detects app-wide foreground and background changes by counting started activities. When the
 * count goes from 0 to 1, each ForegroundListener gets onForeground; when it goes from 1 to 0,
 * each gets onBackground. Only the started and stopped callbacks do anything. The count is right
 * only if the tracker is registered as application lifecycle callbacks before the first activity
 * starts, because a stop without a matching start drives startedCount below zero.
 */
package app.util2;

import app.notice.util.AppLogger;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = ForegroundTracker.class.getSimpleName();
    public int startedCount;
    /**
     * Changed only while at least one listener is registered; with an empty list it keeps its old
     * value.
     */
    public boolean inBackground;
    public List<ForegroundListener> listeners = new ArrayList<>();

    public ForegroundTracker() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When moving between activities the next one starts before the previous one stops, so the
        // count goes 1→2→1 and no background event fires.
        startedCount++;
        if (startedCount == 1) {
            if (listeners.size() > 0) {
                inBackground = false;
                AppLogger.debug(TAG, TextHelper.newStringBuilder("onActivityStarted: back to foreground")
                        .append(activity.getClass().getSimpleName()).append(" -- ").append(startedCount).toString());
                for (ForegroundListener listener : listeners) {
                    listener.onForeground(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        if (startedCount == 0) {
            if (listeners.size() > 0) {
                inBackground = true;
                AppLogger.debug(TAG, TextHelper.newStringBuilder("onActivityStopped: back to background")
                        .append(activity.getClass().getSimpleName()).append(" -- ").append(startedCount).toString());
                for (ForegroundListener listener : listeners) {
                    listener.onBackground(activity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }
}
