/*
 * On the loading view's retry action, reads and trims the search box text. Blank input gets a
 * toast; otherwise the contact phone search is reset and rerun with the trimmed text.
 */
package app.contact.select

import android.text.TextUtils
import android.view.View
import com.prirarix.baselib.widget.WhistleLoadingView
import com.prirarix.whistle.R
import com.prirarix.whistle.module.contact.view.ContactsPhoneSearchActivity
import app.widget.BottomToast

class PhoneSearchRetryListener(val activity: ContactsPhoneSearchActivity) : WhistleLoadingView.ManageListener {

    override fun onRetryClick(view: View) {
        // 去除输入文本首尾的空白字符
        var text = activity.binding.searchInput.searchEditText.text.toString()
        val orig = text

        // Trims characters with code 32 or below from both ends: forwardPos moves past leading
        // ones, then len moves back past trailing ones. For "  ab " it ends with forwardPos 2 and
        // len 3, giving "ab"; all-blank or empty input gives "".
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

        text = orig.subSequence(forwardPos, len + 1).toString()
        if (TextUtils.isEmpty(text)) {
            BottomToast.makeText(activity, R.string.search_string_cannot_be_empty, 0).show()
            return
        }
        activity.resetSearch()
        activity.searchText = text
        activity.search(text)
    }

    override fun onEmptyClick(view: View) {

    }
}
