/*
 * Permission callback whose grant handler does nothing, so a granted request needs no follow-up.
 */
package com.prirarix.whistle.module.browser.web

import com.prirarix.baselib.permission.PermissionActivity

/**
 * 申请权限后 无论拿没拿到 都没有处理
 * */
class IdleGrantListener : PermissionActivity.PermissionCallback() {

    override fun onGranted() {

    }
}
