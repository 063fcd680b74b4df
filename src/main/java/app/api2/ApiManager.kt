/*
 * Holds a process-wide ApiManager and builds each Retrofit API proxy lazily, once, from the
 * Retrofit instance supplied by RetrofitHelper.
 */
package app.api2

import app.api.service.ApiService
import app.api.service.UserApi
import com.prirarix.baselib.http.RetrofitHelper

class ApiManager private constructor() {


    companion object {

        private var instance: ApiManager? = null

        /**
         * Checks the field, then rechecks inside the lock, so concurrent first callers create one
         * instance.
         */
        fun getInstance(): ApiManager {
            return instance ?: synchronized(this) {
                instance ?: ApiManager().apply {
                    instance = this
                }
            }
        }

    }

    private var appApi: ApiService? = null
    /**
     * The same check-lock-recheck pattern caches the ApiService proxy, locked on this manager.
     */
    fun getAppApi(): ApiService {
        return appApi ?: synchronized(this) {
            appApi ?: RetrofitHelper.instance.getRetrofit()
                .create(ApiService::class.java).apply {
                    appApi = this
                }
        }
    }

    private var userApi: UserApi? = null
    fun getUserApi(): UserApi {
        return userApi ?: synchronized(this) {
            userApi ?: RetrofitHelper.instance.getRetrofit()
                .create(UserApi::class.java).apply {
                    userApi = this
                }
        }
    }

}
