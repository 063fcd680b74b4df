/*
 * Loads the next page of contact phone search results for the trimmed search text. When there is
 * no network, it ends the load-more at once.
 */
package app.contact.select

import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.common.widget.FanrRefreshListView
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity

class SearchRefreshListener(val activity: ContactsPhoneSearchActivity) :  FanrRefreshListView.OnLoadMoreListener() {

    override fun onLoadMore() {
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            // No search starts on this path, so finishLoadMore is what ends the pending load-more.
            activity.binding.refreshListView.finishLoadMore()
            return
        }
        var text = activity.binding.searchInput.searchEditText.text.toString()
        val orig = text

        var len = text.length - 1
        var forwardPos = 0
        var trimmedAtEnd = false
        while (forwardPos <= len) {
            val ch: Char = orig[if (trimmedAtEnd) len else forwardPos]
            val whether = ch.toInt() <= 32
            if (!trimmedAtEnd) {
                if (!whether) trimmedAtEnd = true else forwardPos++
            } else {
                if (!whether) break
                len--
            }
        }

        // Uses the same trim as the retry listener, but even an empty result is passed on to
        // search.
        text = orig.subSequence(forwardPos, len + 1).toString()

        activity.search(text)
    }
}
