/*
 * Same card snapshot shape as CardInfoV2 but with CardGlobalV3 global settings; data-class
 * equality compares all nine properties, including the raw JSON entries.
 */
package com.prirarix.whistle.common.entity

import com.google.gson.JsonObject
import com.prirarix.baselib.widget.calendarview.Calendar
import java.io.Serializable

data class CardInfoV3(
    val meta: CardInfoBean.InfoBean?,
    val global: CardGlobalV3?,
    val tabs: CardTabsBean?,
    val data: List<JsonObject>?,
    val currentTab: Int,
    val currentDate: Calendar?,
    val selectDate: Calendar?,
    val isMonthViewMode: Boolean,
    val messages: List<CardMessageBean>?
) : Serializable
