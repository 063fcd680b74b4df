/*
 * Writes true under is_show_guide_main in GlobalPrefs each time the guide popup is dismissed, so
 * later code can tell that the main guide was shown.
 */
package app.chat.conversation;

import android.widget.PopupWindow;

import app.util2.GlobalPrefs;

public class GuidePopupDismissListener implements PopupWindow.OnDismissListener {

    public GuidePopupDismissListener(FavoriteAppsFragment favoriteAppsFragment) {
    }

    @Override
    public void onDismiss() {
        GlobalPrefs.putBoolean("is_show_guide_main", true);
    }
}
