/*
 * Wraps a nullable UserInfoVisible, so callers must handle a missing address_book.
 */
package com.prirarix.whistle.common.entity

data class UserInfoVisibleResponse(
    val address_book: UserInfoVisible?
)
