/*
 * Lets a caller start an activity for a result and name the listener that should receive that
 * result.
 */
package lib.base.core.host;

import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * An activity that starts another for a result and hands the result to a listener.
 */
public interface ActivityHost {
    /**
     * The listener's onActivityResult receives the request code, the result code and the returned
     * intent.
     */
    void startActivityForResult(Intent intent, int requestCode, PreferenceManager.OnActivityResultListener listener);
}
