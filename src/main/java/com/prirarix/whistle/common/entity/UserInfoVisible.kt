/*
 * Holds nine integer values, one for each named phone, landline or email field.
 */
package com.prirarix.whistle.common.entity

data class UserInfoVisible (
    val celphone: Int,
    val phone_cornet: Int,
    val celphone_two: Int,
    val phone_cornet_two: Int,
    val celphone_three: Int,
    val phone_cornet_three: Int,
    val landline: Int,
    val landline_cornet: Int,
    val email: Int
)
