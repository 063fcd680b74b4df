/*
 * Opens the app detail screen for the chosen app from the more-apps list. It passes the app's id,
 * name and new-app flag as the intent extras app_id, app_name and app_is_new.
 */
package app.appcenter.comment

import android.content.Intent
import android.view.View
import app.listener.ContinuousClickListener
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity

class AppDetailClickListener2(private val activity: MoreAppListActivity, private val appBean: AppBean) : ContinuousClickListener(333) {
    override fun onContinuousClick(v: View) {
        val intent = Intent(activity, AppDetailActivity::class.java)
        intent.putExtra("app_id", appBean.app_id)
        intent.putExtra("app_name", appBean.app_name)
        intent.putExtra("app_is_new", appBean.isNewApp())
        activity.startActivity(intent)
    }


}
