/*
 * Subclassing keeps the generic type BaseResponse<String> available to Gson at runtime.
 */
package sync

import com.google.gson.reflect.TypeToken
import com.prirarix.baselib.v2.data.BaseResponse

class BaseResponseStringTypeToken : TypeToken<BaseResponse<String>>()
