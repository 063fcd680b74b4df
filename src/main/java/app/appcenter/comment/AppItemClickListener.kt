/*
 * Handles taps and long presses on items in the more-apps list. A tap first resolves the tapped
 * entry against the activity's loaded result, so a recently used entry is replaced by a matching
 * copy found elsewhere. The app is then launched only if the entry has itemType 0 and type websso.
 * A long press on a view of type 0 opens a bottom sheet with two labels, detail and enter. The
 * labels pair by index with AppDetailClickListener2 and AppLauncher, so both lists must keep the
 * same order.
 */
package app.appcenter.comment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.ui.AppLauncher
import app.common.adapter.MultiItemAdapter
import app.notice.util.CommonUtils
import app.widget.BottomActionSheet
import com.prirarix.whistle.R
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity

class AppItemClickListener(val activity: MoreAppListActivity) : MultiItemAdapter.ItemClickCallback {
    override fun onItemClick(v: View, viewHolder: RecyclerView.ViewHolder, pos: Int) {
        // Ignores the tap when the list is null or empty, or when pos lies beyond the current
        // list.
        if (!CommonUtils.isListNullOrEmpty(activity.appList) && pos < activity.appList.size) {
            var appBean: AppBean? = activity.appList.get(pos)
            if (appBean!!.isRecentUsed) {
                var recommendApps: List<AppBean>? = null
                // a recently used entry is looked up in the collection, then its category, then the full list
                val collectedApp = activity.appResult!!.collection_list?.collection?.list_data?.find {
                    it.app_id == appBean!!.app_id
                }
                if (collectedApp != null) {
                    appBean = collectedApp
                } else if (activity.appResult!!.category_list != null) {
                    for (category in activity.appResult!!.category_list!!) {
                        if (category.app_category == null) {
                            continue
                        }

                        // The first category whose category_type equals the entry's category wins.
                        // Categories with no app_category are skipped.
                        if (appBean!!.category == category.app_category.category_type) {
                            recommendApps = category.app_list
                            break
                        }
                    }
                    val recommendApp = recommendApps?.find {
                        it != null && it.app_id == appBean!!.app_id
                    }
                    if (recommendApp != null) {
                        appBean = recommendApp
                    } else {
                        // As a last step, the first appList entry with the same app_id is used,
                        // which may be the tapped entry itself. If nothing matches, appBean keeps
                        // its tapped value.
                        activity.appList.find {
                            it.app_id == appBean!!.app_id
                        }?.let {
                            appBean = it
                        }
                    }
                }
            }
            // Any other itemType, or any type other than websso, makes the tap do nothing.
            if (appBean!!.itemType == 0 && "websso".equals(appBean!!.type)) {
                AppLauncher.launchApp(activity, appBean!!)
            }
        }
    }

    override fun onItemLongClick(v: View, viewHolder: RecyclerView.ViewHolder, pos: Int): Boolean {
        if (viewHolder.itemViewType == 0) {
            // The bean is read from the adapter's dataList, not from activity.appList, so pos
            // indexes the adapter's data here.
            val appBean = activity.appAdapter?.dataList?.get(pos)
            if (appBean != null) {
                val actionSheetItems: ArrayList<String> = ArrayList()
                actionSheetItems.add(CommonUtils.getStringRes(R.string.show_app_detail))
                actionSheetItems.add(CommonUtils.getStringRes(R.string.enter_app))

                val actionSheetListeners = ArrayList<View.OnClickListener>()
                actionSheetListeners.add(AppDetailClickListener2(activity, appBean))
                actionSheetListeners.add(AppLauncher(activity, appBean))
                BottomActionSheet(activity, "", actionSheetItems, actionSheetListeners).show()
            }
            return true
        }
        // For view types other than 0, returning false leaves the long press unconsumed.
        return false
    }


}
