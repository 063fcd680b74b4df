/*
 * Closes the given browser page when its view gets a click through the ContinuousClickListener
 * base.
 */
package com.prirarix.whistle.module.browser.web

import android.view.View

import app.listener.ContinuousClickListener

/**
 * 点击后关闭当前浏览器页面的Listener
 * */
class FinishOnClickListener(
    private val browser: InnerBrowser
) : ContinuousClickListener() {
    override fun onContinuousClick(v: View) {
        browser.finish()
    }
}
