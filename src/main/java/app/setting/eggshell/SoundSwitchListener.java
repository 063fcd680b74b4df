/*
 * Applies the sound switch to the activity's IMSettingManager and persists it under the "sound"
 * key. When the manager is null, neither the in-memory flag nor the stored preference changes.
 */
package app.setting.eggshell;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.module.setting.view.SettingActivity;

import app.database.LocalPrefs;

public final class SoundSwitchListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingActivity activity;

  public SoundSwitchListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    IMSettingManager manager = this.activity.imSettingManager;
    if (manager != null) {
      manager.soundEnabled = z;
      // The field and the stored value are written together, so they stay equal after each toggle.
      LocalPrefs.putBoolean("sound", z);
    }
  }
}
