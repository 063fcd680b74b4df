/*
 * Handles the category list reply. A successful non-empty list replaces categories and rebuilds
 * the tabs, and an empty one sets loading state 3. A failed request falls back to
 * pendingCategories, or sets loading state 1 when that is empty too.
 */
package app.chat.robot

import com.prirarix.whistle.common.http.DataObject
import com.prirarix.whistle.module.chat.utils.RobotGuide.CategoryBean
import com.prirarix.whistle.module.chat.utils.RobotGuide.categories
import com.prirarix.whistle.module.chat.utils.RobotGuide.loadingView
import com.prirarix.whistle.module.chat.utils.RobotGuide.pendingCategories
import com.prirarix.whistle.module.chat.utils.RobotGuide.populateCategoryTabs
import app.api.ApiCallback
import app.api.ApiRequest

class CategoryResponseCallback : ApiCallback() {

    override fun onResponse(request: ApiRequest?) {
        val response = request?.data as DataObject<List<CategoryBean>>
        response.apply {
            if (isOk) {
                val body = data
                if (!body.isEmpty()) {
                    // Clearing before adding makes categories match only the latest reply instead
                    // of growing with each response.
                    categories.run {
                        clear()
                        addAll(body)
                    }
                    populateCategoryTabs(categories)
                } else {
                    loadingView?.setState(3)
                }
            } else if (!pendingCategories.isEmpty()) {
                categories.run {
                    clear()
                    addAll(pendingCategories)
                }
                populateCategoryTabs(categories)
            } else {
                loadingView?.setState(1)
            }
        }
    }
}
