package com.prirarix.whistle.common.entity

/**
 * Converts V2 and V3 card payloads into a CardInfoBean, building a fresh global config and copying
 * the other fields across.
 */
internal fun CardInfoV2.toCardInfo(): CardInfoBean {
  return CardInfoBean().also { card ->
    CardInfoBean.ConfigBean().let {
      it.theme = this.global?.theme
      // A single global action becomes a one-element mutable list; without one, the action keeps
      // ConfigBean's default.
      if (this.global?.action != null) it.action = mutableListOf(this.global!!.action!!)
      // V2 stores tips as a bare Int, so it is wrapped in CardTips; a missing global gives 0.
      it.tips = CardTips(this.global?.tips ?: 0, null)
      card.global = it
    }
    card.meta = this.meta
    card.data = this.data
    card.tabs = this.tabs
    card.currentTab = this.currentTab
    card.currentDate = this.currentDate
    card.selectDate = this.selectDate
    card.isMonthViewMode = this.isMonthViewMode
    card.messages = this.messages
  }
}

internal fun CardInfoV3.toCardInfo(): CardInfoBean {
  return CardInfoBean().also { card ->
    CardInfoBean.ConfigBean().let {
      it.theme = this.global?.theme
      if (this.global?.action != null) it.action = mutableListOf(this.global!!.action!!)
      // V3 already holds CardTips, passed straight through and null when global is missing.
      it.tips = this.global?.tips
      card.global = it
    }
    card.meta = this.meta
    card.data = this.data
    card.tabs = this.tabs
    card.currentTab = this.currentTab
    card.currentDate = this.currentDate
    card.selectDate = this.selectDate
    card.isMonthViewMode = this.isMonthViewMode
    card.messages = this.messages
  }
}
