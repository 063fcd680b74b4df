/*
 * When onContinuousClick fires, reads set_flag from the application's cloud config. A value of 1
 * opens the in-app NoticeSettingActivity. Any other value passes the package name to
 * CommonUtils.openNotificationSettings instead.
 */
package app.setting.eggshell

import android.content.Intent
import android.view.View
import app.listener.ContinuousClickListener
import app.notice.util.CommonUtils
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity
import com.prirarix.whistle.module.setting.view.SettingActivity

class NoticeSetClickListener(
    val activity: SettingActivity
) : ContinuousClickListener(500) {
    override fun onContinuousClick(v: View) {
        val defaultCode = SettingActivity.DEFAULT_CODE
        val flag = activity.application.cloudConfig.set_flag

        if (1 == flag) {
            activity.startActivity(
                Intent(activity, NoticeSettingActivity::class.java)
            )
        } else {
            CommonUtils.openNotificationSettings(activity, activity.application.packageName)
        }
    }
}
