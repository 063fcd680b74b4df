/*
 * Permission callback with an empty grant handler; other callbacks keep the base behaviour.
 */
package com.prirarix.whistle.module.browser.web

import com.prirarix.baselib.permission.PermissionActivity

/**
 * 权限申请回调，授权后不做任何处理
 * */
class SilentGrantListener : PermissionActivity.PermissionCallback() {

    override fun onGranted() {

    }
}
