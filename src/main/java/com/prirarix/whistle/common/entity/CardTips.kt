/*
 * Serializable tip pairing an integer value with an optional action string.
 */
package com.prirarix.whistle.common.entity

import java.io.Serializable

data class CardTips(
    val value: Int,
    val action: String?,
) : Serializable
