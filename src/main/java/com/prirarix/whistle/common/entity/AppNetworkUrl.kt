/*
 * Holds four nullable app URLs that Gson reads from snake_case keys; appUrlOutEn comes from the
 * app_url_en_out key.
 */
package com.prirarix.whistle.common.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AppNetworkUrl(
  @SerializedName("app_url") val appUrl: String?,
  @SerializedName("app_url_en") val appUrlEn: String?,
  @SerializedName("app_url_out") val appUrlOut: String?,
  @SerializedName("app_url_en_out") val appUrlOutEn: String?,
) : Serializable
