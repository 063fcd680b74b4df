/*
 * Overlay that shows either a loading spinner or an error or empty message with an icon. The init
 * block inflates the layout into this FrameLayout and caches its child views, and setState then
 * picks which child is visible and fills in the message.
 */
package com.prirarix.whistle.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.prirarix.baselib.widget.LoadingImageView
import com.prirarix.whistle.R

class LiteLoadingView(context: Context, attrs: AttributeSet):FrameLayout(context, attrs) {

    private var errorView:View? = null
    private var errorText: TextView? = null
    private var errorIcon: ImageView? = null
    private var loadingView: LoadingImageView? = null

    init {
        // Because this is passed as the root, the layout is attached here and the returned view is
        // this FrameLayout itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_lite_loading_view, this)
        errorView = view.findViewById(R.id.v_error_view)
        errorText = view.findViewById(R.id.error_tv)
        errorIcon = view.findViewById(R.id.error_iv)
        loadingView = view.findViewById(R.id.v_loading_view)
        loadingView?.setIconicsColor(R.color.background_color_99)
    }

    // 1: network error, 2: loading, 3: empty; any other state only shows the view
    fun setState(state: Int){
        // Every call makes the whole view visible, and nothing in this class hides it again.
        isVisible = true
        when(state){
            1 -> {
                errorView?.isVisible = true
                loadingView?.isVisible = false
                errorText?.setText(R.string.network_Unavailable)
                errorIcon?.setImageResource(R.drawable.icon_network_un_connected)
            }
            2 -> {
                // The error text and icon keep their last values while hidden.
                errorView?.isVisible = false
                loadingView?.isVisible = true
            }
            3 -> {
                errorView?.isVisible = true
                loadingView?.isVisible = false
                errorText?.setText(R.string.no_related_content)
                errorIcon?.setImageResource(R.drawable.icon_app_or_file_empty)
            }
        }
    }

}
