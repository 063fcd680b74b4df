/*
 * Reloads the app list when retry is tapped on the loading view, but only if the network check
 * passes. Taps on the empty state do nothing.
 */
package app.appcenter.comment

import android.view.View
import com.prirarix.baselib.widget.WhistleLoadingView
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity

class LoadingRetryListener(val activity: MoreAppListActivity):
        WhistleLoadingView.ManageListener {
    override fun onRetryClick(view: View) {
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return
        }
        activity.fetchAppList()
    }

    override fun onEmptyClick(view: View) {
    }
}
