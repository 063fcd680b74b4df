/*
 * Describes a timed notice's send state; each helper matches one flag code from 1 to 4 and ignores
 * isTimedNotice, so any other code makes all four return false.
 */
package com.prirarix.whistle.common.entity

import androidx.annotation.Keep

@Keep
data class TimedNoticeStatus(
    /**
     * 是否是定时通知标识位
     */
    val isTimedNotice:Boolean,

    /**
     * 1:定时消息，未到发送时间
     * 2: 定时消息，发送中
     * 3: 定时消息，发送完成
     * 4: 定时消息,发送失败
     */
    val whistleMsgSendFlag: Int,
) {
    // 是否失败定时消息
    fun isSendFailed() = whistleMsgSendFlag == 4

    // 是否成功定时消息
    fun isSendSuccess() = whistleMsgSendFlag == 3

    // 是否发送中定时消息
    fun isSending() = whistleMsgSendFlag == 2

    // 是否未发送定时消息
    fun isUnSend() = whistleMsgSendFlag == 1
}
