/*
 * Global card settings for V2 payloads, where tips is a plain Int.
 */
package com.prirarix.whistle.common.entity

import java.io.Serializable

data class CardGlobalV2(
  val tips: Int,
  val action: CardInfoBean.ActionBean?,
  val theme: CardInfoBean.ThemeBean?
) : Serializable
