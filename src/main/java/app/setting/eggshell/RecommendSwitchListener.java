/*
 * Stores the recommendation switch in LocalPrefs as one of two fixed int values, then sends a
 * local broadcast action announcing the change.
 */
package app.setting.eggshell;

import android.widget.CompoundButton;

import app.database.LocalPrefs;
import app.util2.LocalBroadcastUtils;

public final class RecommendSwitchListener implements CompoundButton.OnCheckedChangeListener {
  public static final RecommendSwitchListener instance = new RecommendSwitchListener();

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    LocalPrefs.putInt("SP_KEY_MAIN_RECOMMEND_STATE", z ? 110 : 112);
    // The broadcast is sent after the write, so receivers that read the preference get the new
    // value.
    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_receive_recommend_app_setting_change");
  }
}
