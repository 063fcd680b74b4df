/*
 * Declares Retrofit endpoints for chat status, login, QR code verification, card results, the card
 * package and the address book, all selected by m and a query keys on the base URL. The two
 * chat-status calls return RxJava Observables, and the rest are suspend functions returning
 * BaseResponse directly. Nothing here holds state; instances come from Retrofit's create.
 */
package app.api.service

import com.prirarix.baselib.v2.data.BaseResponse
import com.prirarix.whistle.common.entity.CardPackageBean
import com.prirarix.whistle.common.entity.CardResultBean
import com.prirarix.whistle.common.entity.ChatStatus
import com.prirarix.whistle.common.entity.EmptyData
import com.prirarix.whistle.common.entity.UserInfoVisibleResponse
import com.prirarix.whistle.common.entity.UserLoginResult
import com.prirarix.whistle.module.my_card.QRCodeBean
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {

    /**
     * FormUrlEncoded is required for the Field parameters to be sent as a form body in the POST.
     */
    @FormUrlEncoded
    @POST("?m=notice&a=setChatStatus")
    fun setChatStatus(
        @Field("user_id") userId: String,
        @Field("org_id") orgId: String
    ): Observable<BaseResponse<EmptyData?>>

    /**
     * Takes no parameters, so only the query keys in the path are sent.
     */
    @GET("?m=notice&a=getChatStatus")
    fun getChatStatus(): Observable<BaseResponse<ChatStatus>>

    @GET("?m=user&a=userLogin")
    suspend fun userLogin(
        @Query("userName") userName: String
    ): BaseResponse<UserLoginResult>

    @GET("?m=QRCode&a=generateTimeLimitedStr")
    suspend fun generateQrCode(
        @Query("ver_type") verType: String
    ): BaseResponse<QRCodeBean>

    /**
     * qrId is nullable; Retrofit leaves out a Query parameter whose value is null rather than
     * sending it empty.
     */
    @GET("?m=user&a=getSchoolCardResult")
    suspend fun getSchoolCardResult(
        @Query("qr_id") qrId: String?
    ): BaseResponse<CardResultBean>

    @GET("?m=app&a=getCardPackage")
    suspend fun getCardPackage(): BaseResponse<List<CardPackageBean>>

    /**
     * The address book is sent as one string form field, so callers must serialize it first.
     */
    @FormUrlEncoded
    @POST("?m=orginfo&a=setAddressBook")
    suspend fun setAddressBook(
        @Field("address_book") addressBook: String
    ): BaseResponse<String>

    @GET("?m=orginfo&a=getAddressBook")
    suspend fun getAddressBook(): BaseResponse<UserInfoVisibleResponse>
}
