/*
 * Wraps a single integer chat status; its codes are not interpreted here.
 */
package com.prirarix.whistle.common.entity

data class ChatStatus(val status: Int)
