/*
 * Opens the app search screen when the bound view in the more-apps list is clicked. The click goes
 * through ContinuousClickListener, which is given the argument 333.
 */
package app.appcenter.comment

import android.content.Intent
import android.view.View
import app.listener.ContinuousClickListener
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity
import com.prirarix.whistle.module.appcenter.view.SearchAppActivity

class SearchClickListener(val activity: MoreAppListActivity) : ContinuousClickListener(333) {
    override fun onContinuousClick(v: View) {
        activity.startActivity(Intent(activity, SearchAppActivity::class.java))
    }
}
