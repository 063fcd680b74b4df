/*
 * Passes the settings switch state to the activity's IMSettingManager through setHeadPhoneModel,
 * along with false as the second argument. Nothing happens while that manager is null.
 */
package app.setting.eggshell;

import android.widget.CompoundButton;

import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.module.setting.view.SettingActivity;

public final class ImMessageSwitchListener implements CompoundButton.OnCheckedChangeListener {

  public final SettingActivity activity;

  public ImMessageSwitchListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    IMSettingManager manager = this.activity.imSettingManager;
    if (manager != null) {
      manager.setHeadPhoneModel(z, false);
    }
  }
}
