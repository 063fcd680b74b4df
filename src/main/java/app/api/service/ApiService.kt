/*
 * Declares Retrofit endpoints resolved against the base URL of whichever Retrofit instance creates
 * this interface.
 */
package app.api.service

import com.prirarix.baselib.v2.data.BaseResponse
import com.prirarix.whistle.common.entity.AppPVBean
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    /**
     * Parameter names differ from the query keys they fill: userId is sent as pv_type and orgId as
     * type.
     */
    @GET("?m=app&a=setAppPV")
    suspend fun setAppPv(
        @Query("app_id") largeAppId: String,
        @Query("aid") configAppId: String?,
        @Query("pv_type") userId: String?,
        @Query("type") orgId: String,
        @Query("optfun") optfun: String?,
        @Query("app_ip") appIp: String?
    ): BaseResponse<AppPVBean>

    @GET
    fun getByUrl(
        @Url url: String,
        @QueryMap params: Map<String, String>
    ): Observable<ResponseBody>
}
