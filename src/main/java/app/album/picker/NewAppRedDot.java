/*
 * Holds a list of new app ids restored from local preferences as JSON, and a red-dot flag that
 * starts true only when that list is non-empty. Changing the flag through setRedDotShown
 * broadcasts a local action so listeners can refresh.
 */
package app.album.picker;

import android.text.TextUtils;

import app.database.LocalPrefs;
import app.util2.LocalBroadcastUtils;

import com.google.gson.JsonSyntaxException;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewAppRedDot {
    /** The instance. */
    public static NewAppRedDot instance;
    /**
     * New app ids.
     */
    public List<String> newAppIds;

    public int pendingCount;

    public boolean redDotShown;

    /**
     * App new red dot.
     */
    public NewAppRedDot() {
        String ids = LocalPrefs.getString2("COLLECTION_NEW_APP_IDS", "");
        if (TextUtils.isEmpty(ids)) {
            newAppIds = new ArrayList<String>();
        } else {
            // The type token.
            Type type = new StringListTypeToken(this).getType();
            // Malformed JSON falls back to an empty list, so the red dot starts hidden.
            try {
                newAppIds = (List<String>) WhistleUtils.gson.fromJson(ids, type);
            } catch (JsonSyntaxException e) {
                newAppIds = new ArrayList<String>();
                e.printStackTrace();
            }
        }
        redDotShown = !newAppIds.isEmpty();
    }

    /**
     * Sets red dot shown.
     *
     * @param showRedDot the show red dot
     */
    public final void setRedDotShown(boolean showRedDot) {
        // Setting the same value returns early, so no broadcast is sent without a real change.
        if (redDotShown == showRedDot) {
            return;
        }
        this.redDotShown = showRedDot;
        LocalBroadcastUtils.sendAction("RED_DOT_STATE_CHANGED");
    }
}
