/*
 * Opens LanguageSetActivity from SettingActivity when onContinuousClick is called by the
 * ContinuousClickListener base, which is built here with 233.
 */
package app.setting.eggshell

import android.content.Intent
import android.view.View
import app.listener.ContinuousClickListener
import com.prirarix.whistle.module.setting.view.LanguageSetActivity
import com.prirarix.whistle.module.setting.view.SettingActivity

class LanguageSetClickListener(
    val activity: SettingActivity
) : ContinuousClickListener(233) {
    override fun onContinuousClick(v: View) {
        activity.startActivity(Intent(activity, LanguageSetActivity::class.java))
    }
}
