/*
 * Reacts to the search box. When typing pauses, it searches the trimmed text if that is non-blank
 * and differs from the last search. On each text change it resets the search.
 */
package app.contact.select

import android.text.TextUtils
import com.prirarix.baselib.widget.AnanEditText
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity

class SearchTextWatcher3(val activity: ContactsPhoneSearchActivity) : AnanEditText.SearchTextListener {

    override fun onTimeout(string: String) {
        val original = string
        var len = original.length - 1
        var forwardPos = 0
        var trimmedAtEnd = false
        while (forwardPos <= len) {
            val ch = original[if (trimmedAtEnd) len else forwardPos]
            val whether = ch.toInt() <= 32
            if (!trimmedAtEnd) {
                if (!whether) trimmedAtEnd = true else forwardPos++
            } else {
                if (!whether) break
                len--
            }
        }

        // Blank input such as "   " trims to "" and returns here without searching.
        val text = original.subSequence(forwardPos, len + 1).toString()
        if (TextUtils.isEmpty(text)) {
            return
        }
        // The comparison and the stored searchText use the untrimmed string, so "ab" and "ab "
        // count as different and both trigger a search.
        if (string != activity.searchText) {
            activity.searchText = string
            val original = string
            var len = original.length - 1
            var forwardPos = 0
            var trimmedAtEnd = false
            while (forwardPos <= len) {
                val ch = original[if (trimmedAtEnd) len else forwardPos]
                val whether = ch.toInt() <= 32
                if (!trimmedAtEnd) {
                    if (!whether) trimmedAtEnd = true else forwardPos++
                } else {
                    if (!whether) break
                    len--
                }
            }

            // The trim is repeated, so the search itself receives the trimmed text.
            activity.search(original.subSequence(forwardPos, len + 1).toString())
        }
    }

    override fun onTextChanged2(string: String) {
        ContactsPhoneSearchActivity.Companion
        activity.resetSearch()
    }

}
