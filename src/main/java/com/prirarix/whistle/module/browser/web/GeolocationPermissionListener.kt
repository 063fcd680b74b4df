/*
 * Passes the result of a runtime permission request to a WebView geolocation prompt. The origin is
 * allowed on grant and refused on denial, and neither answer is retained. With a null callback,
 * both answers do nothing.
 */
package com.prirarix.whistle.module.browser.web

import android.content.Context
import android.webkit.GeolocationPermissions

import com.prirarix.baselib.permission.PermissionActivity

class GeolocationPermissionListener(
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String
) : PermissionActivity.PermissionCallback() {
    override fun onNeverAsk(permissionList: MutableList<String>): Boolean = true

    override fun onGranted() {
        callback?.invoke(origin, true, false)
    }

    override fun onDenied(context: Context, permissionList: MutableList<String>) {
        callback?.invoke(origin, false, false)
    }
}
