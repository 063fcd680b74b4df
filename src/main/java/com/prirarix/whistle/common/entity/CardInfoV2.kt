/*
 * Immutable card state snapshot holding metadata, CardGlobalV2 settings, tabs, raw Gson JSON data
 * entries, the selected tab index, current and selected calendar dates, a month-view flag and
 * messages.
 */
package com.prirarix.whistle.common.entity

import com.google.gson.JsonObject
import com.prirarix.baselib.widget.calendarview.Calendar
import java.io.Serializable

data class CardInfoV2(
    val meta: CardInfoBean.InfoBean?,
    val global: CardGlobalV2?,
    val tabs: CardTabsBean?,
    val data: List<JsonObject>?,
    val currentTab: Int,
    val currentDate: Calendar?,
    val selectDate: Calendar?,
    val isMonthViewMode: Boolean,
    val messages: List<CardMessageBean>?
) : Serializable {
}
