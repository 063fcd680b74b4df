/*
 * Sets each grid cell's span from the itemType at that position in activity.appList. Types 1, 2, 3
 * and 6 span 4, and every other type spans 1.
 */
package app.appcenter.comment

import androidx.recyclerview.widget.GridLayoutManager
import com.prirarix.whistle.module.appcenter.view.MoreAppListActivity

class GridSpanSizeLookup(val activity: MoreAppListActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        var width = 1
        when (activity.appList.get(position).itemType) {
            1,
            2,
            3,
            6 -> {
                width = 4
            }
            0 -> {
                width = 1
            }
            else -> {
                width = 1
            }
        }
        return width
    }
}
