/*
 * Global card settings for V3 payloads, where tips is nullable CardTips.
 */
package com.prirarix.whistle.common.entity

import java.io.Serializable

data class CardGlobalV3(
  val tips: CardTips?,
  val action: CardInfoBean.ActionBean?,
  val theme: CardInfoBean.ThemeBean?
) : Serializable
