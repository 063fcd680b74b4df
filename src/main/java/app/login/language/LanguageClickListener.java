/*
 * Handles a tap on one entry of the login screen's language list. It logs the tapped index, stores
 * it as the language setting, wraps the activity context with that setting, then asks the
 * LoginActivity to refresh its text.
 */
package app.login.language;

import android.view.View;

import com.prirarix.whistle.module.login.view.LoginActivity;

import app.util2.LanguageManager;
import app.listener.ContinuousClickListener;
import app.notice.util.AppLogger;

public final class LanguageClickListener extends ContinuousClickListener {

  public final int position;
  public final LoginActivity activity;

  public LanguageClickListener(int delayed, int position, LoginActivity activity) {
    super(delayed);
    this.position = position;
    this.activity = activity;
  }

  @Override
  public void onContinuousClick(View v) {
    AppLogger.info("LanguageModel", "click index:  " + position);
    LanguageManager.getInstance(activity).setLanguageSetting(position);
    LanguageManager.wrapContext(activity);
    // This runs last so the refresh sees the setting that the two lines above stored and applied.
    this.activity.refreshLanguage();
  }
}
