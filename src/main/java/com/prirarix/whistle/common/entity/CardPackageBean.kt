/*
 * Gson model of a card package; SerializedName maps snake_case keys, icon matches its own name,
 * and missing keys leave fields null.
 */
package com.prirarix.whistle.common.entity

import com.google.gson.annotations.SerializedName

data class CardPackageBean(
    @SerializedName("pic_url")
    val picUrl: String?,
    @SerializedName("card_url")
    val cardUrl: String?,
    @SerializedName("card_name")
    val cardName: String?,
    val icon: String?,
    @SerializedName("app_name")
    val appName: String?,
    @SerializedName("app_id")
    val appId: String?,
)
