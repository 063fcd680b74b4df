/*
 * Stores the recent-apps switch in LocalPrefs as one of two fixed int values. The class holds no
 * state, so it is shared through a single static instance.
 */
package app.setting.eggshell;

import android.widget.CompoundButton;

import app.database.LocalPrefs;

public final class RecentAppSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public static final RecentAppSwitchListener instance = new RecentAppSwitchListener();

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        LocalPrefs.putInt("sp_key_app_center_show_recent_app_state", z ? 310 : 311);
    }
}
