/*
 * Routes each BaseResponse to one callback: errcode 0 calls handleSuccess with the data, and any
 * other errcode calls handleFailure with the server's code, message and data and reqError false.
 */
package app.network

import com.prirarix.baselib.v2.data.BaseResponse
import io.reactivex.observers.DisposableObserver

abstract class ApiObserver<T> : DisposableObserver<BaseResponse<T>>() {

    abstract fun handleSuccess(data: T?)

    abstract fun handleFailure(code: Int, desc: String?, reqError: Boolean, data: T?)

    override fun onNext(response: BaseResponse<T>) {
        if (response.errcode == 0) {
            handleSuccess(response.data)
        } else {
            handleFailure(response.errcode, response.errmsg, false, response.data)
        }
    }

    /**
     * Stream errors report code 500, reqError true and null data, which sets them apart from
     * server errors.
     */
    override fun onError(e: Throwable) {
        handleFailure(500, "请检查当前网络连接状态，稍微重试...", true, null)
    }

    override fun onComplete() {}

}
