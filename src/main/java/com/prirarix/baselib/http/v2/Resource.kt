/*
 * Wraps an outcome as Success, Loading or Error with optional data; only Error sets a message and
 * a code other than -1.
 */
package com.prirarix.baselib.http.v2

abstract class Resource<T>(
  @JvmField val data: T? = null,
  val message: String? = null, // 默认值为 null，表示成功时不显示错误信息
  val errorCode: Int = -1 // 默认错误码 -1
) {
  class Success<T>(data: T?) : Resource<T>(data)
  class Loading<T>(data: T? = null) : Resource<T>(data)
  class Error<T>(message: String?, data: T? = null, errorCode: Int = -1) : Resource<T>(data, message, errorCode)
}
