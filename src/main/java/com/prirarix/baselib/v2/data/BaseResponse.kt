package com.prirarix.baselib.v2.data

/**
 * 基础数据类，用于和服务器数据进行关联
 */
data class BaseResponse<out T>(
  val errmsg: String?,
  val errcode: Int,
  val data: T,
  val timestamp: Long
)
