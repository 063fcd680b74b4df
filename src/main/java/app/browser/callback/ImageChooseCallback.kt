/*
 * Converts the images chosen in the album picker into file URIs and hands them to the WebView
 * file-chooser callback. It then resets the shared album picker so the next selection starts
 * fresh.
 */
package app.browser.callback

import android.net.Uri
import android.webkit.ValueCallback
import app.album.picker.AlbumPicker
import app.notice.util.AppLogger
import app.notice.util.CommonUtils
import com.prirarix.whistle.common.entity.LocalImageInfo
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.browser.web.InnerBrowser

/**
 * 处理相册选择返回的图片列表
 */
class ImageChooseCallback(val filePathCallback: ValueCallback<Array<Uri>>?, val browser: InnerBrowser) : AlbumPicker.SourceCallback {
    override fun onSourceSelected(key: String?, attach: ArrayList<LocalImageInfo>) {
        // A null or empty selection is passed on as null, which the WebView file chooser treats as
        // a cancelled choice.
        if (CommonUtils.isListNullOrEmpty(attach)) {
            filePathCallback?.onReceiveValue(null)
        } else {
            val uriList = ArrayList<Uri>()
            for (info in attach) {
                val uri = WhistleUtils.getFileUriFromPath(browser,
                        (info as LocalImageInfo).imagePath)
                uriList.add(uri)
            }
            val uriArray = uriList.toTypedArray()
            filePathCallback?.onReceiveValue(uriArray)
            AppLogger.debug(InnerBrowser.TAG, "img selected --> ${uriArray.contentToString()}")
        }

        // The reset runs after either outcome, so a previous selection is not carried into the
        // next pick.
        browser.application.albumPicker.reset()
    }
}
