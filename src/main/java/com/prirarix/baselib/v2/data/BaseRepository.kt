/*
 * Runs a suspending request and converts its BaseResponse into a Resource, so callers never see a
 * thrown exception.
 */
package com.prirarix.baselib.v2.data

import com.prirarix.baselib.http.v2.Resource

/**
 * <pre>
 *     desc   : 封装一个处理响应的类
 * </pre>
 */
abstract class BaseRepository {
  suspend fun <T : Any> getResult(block: suspend () -> BaseResponse<T>): Resource<T> {
    return try {
      val response = block()
      // Errcode 0 means success; any other code becomes Error, keeping the server message, code
      // and data.
      if (response.errcode == 0) {
        Resource.Success(response.data)
      } else {
        Resource.Error(response.errmsg, data = response.data, errorCode = response.errcode)
      }
    } catch (e: Exception) {
      // Exceptions keep only their message, leaving data null and the code -1.
      Resource.Error(e.message)
    }
  }
}
