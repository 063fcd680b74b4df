/*
 * Fetches configuration from remote endpoints over OkHttp and turns each reply into a Resource.
 * getAddress queries a fixed service for a config action chosen by the manifest's ENVIRONMENT
 * meta-data. getSchoolInfo and getSchoolListInfo build their URLs from a caller-supplied host plus
 * the device id read at construction. Each call moves to Dispatchers.IO, runs a blocking request
 * and parses the body with Gson into a BaseResponse. An HTTP failure, a non-zero errcode or a
 * thrown exception becomes a Resource.Error.
 */
package com.prirarix.whistle.v2.data.repository

import android.content.pm.PackageManager
import com.google.gson.reflect.TypeToken
import com.prirarix.baselib.BaseApplication
import com.prirarix.baselib.http.OkHttpHelper
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.baselib.v2.data.BaseRepository
import com.prirarix.baselib.v2.data.BaseResponse
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean
import com.prirarix.whistle.common.entity.GetSchoolListResultBean
import framework.platform.base.util.DeviceIdUtils
import app.util2.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

class ConfigRepository : BaseRepository() {

    /**
     * Read once when the repository is created, then sent as the version query parameter of both
     * school requests.
     */
    private val deviceId: String = DeviceIdUtils.getDeviceId(BaseApplication.instance)


    suspend fun getAddress(): Resource<BaseResponse<String>> {
        // The manifest meta-data "ENVIRONMENT" selects which config action is requested
        val env = try {
            with(BaseApplication.instance) {
                packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                ).metaData.getString("ENVIRONMENT")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }

        val url = "https://service.campus.example/cloudIn/index.php?m=confInfo&a=$env"
        // execute() blocks, so the whole request and parse run on the IO dispatcher rather than on
        // the caller's thread.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val request = Request.Builder()
                    .url(url)
                    .build()
                val response = OkHttpHelper.getInstance().httpClient.newCall(request).execute()
                if (response.isSuccessful) {
                    val responseString = response.body?.string()
                    // The anonymous TypeToken subclass keeps the generic argument at runtime,
                    // which Gson needs in order to build data as a String inside BaseResponse.
                    val token = object : TypeToken<BaseResponse<String>>() {}.type
                    val t = GsonUtils.gson.fromJson<BaseResponse<String>>(responseString, token)
                    // Only errcode 0 counts as success. Other values return an Error that still
                    // carries the whole parsed envelope. An empty body makes fromJson return null,
                    // so t.errcode throws and the catch below answers.
                    if (t.errcode == 0) {
                        Resource.Success(t)
                    } else {
                        Resource.Error("网络请求失败", data = t)
                    }
                } else {
                    Resource.Error("数据加载失败")
                }
            } catch (e: Exception) {
                Resource.Error("网络请求失败")
            }
        }
    }

    suspend fun getSchoolInfo(
        host: String?,
        domain: String?
    ): Resource<GetSchoolCloudConfigResultBean> {
        return withContext(Dispatchers.IO) {
            val url = host?.let {
                (if (host.startsWith("http")) host else "https://${host}") +
                        "/whistlenew/index.php?m=confInfo&a=getSchoolInfo&device=android&version=$deviceId"
            }
            // A null or empty url returns an Error before any request is made.
            if (url.isNullOrEmpty()) {
                return@withContext Resource.Error("")
            }
            return@withContext try {
                // toHttpUrl throws on a malformed URL, and the catch handles that.
                // addQueryParameter encodes domain, and a null domain adds the name without a
                // value.
                val url1 = url.toHttpUrl().newBuilder().addQueryParameter("domain", domain).build()
                val response = Request.Builder()
                    .get()
                    .url(url1)
                    .build().let { request ->
                        OkHttpHelper.getInstance().httpClient.newCall(request).execute()
                    }
                if (!response.isSuccessful) {
                    Resource.Error("网络请求失败")
                } else {
                    val responseString = response.body?.string()
                    val token =
                        object : TypeToken<BaseResponse<GetSchoolCloudConfigResultBean>>() {}.type
                    val t =
                        GsonUtils.gson.fromJson<BaseResponse<GetSchoolCloudConfigResultBean>>(
                            responseString,
                            token
                        )
                    if (t.errcode == 0) {
                        // Success unwraps to the data field only, unlike getAddress, which returns
                        // the whole envelope.
                        Resource.Success(t.data)
                    } else {
                        val data = t.data
                        Resource.Error("网络请求失败", data = data)
                    }
                }
            } catch (e: Exception) {
                Resource.Error("网络请求失败")
            }
        }
    }

    suspend fun getSchoolListInfo(host: String?): Resource<GetSchoolListResultBean> {
        return withContext(Dispatchers.IO) {
            // Uses the same URL rule as getSchoolInfo but with the getSchoolList action and no
            // domain parameter.
            val url = host?.let {
                (if (host.startsWith("http")) host else "https://${host}") +
                        "/whistlenew/index.php?m=confInfo&a=getSchoolList&device=android&version=${deviceId}"
            }
            if (url.isNullOrEmpty()) {
                return@withContext Resource.Error("网络请求失败")
            }
            return@withContext try {
                val response = Request.Builder()
                    .get()
                    .url(url.toHttpUrl())
                    .build().let { request ->
                        OkHttpHelper.getInstance().httpClient.newCall(request).execute()
                    }
                if (!response.isSuccessful) {
                    Resource.Error("网络请求失败")
                } else {
                    val responseString = response.body?.string()
                    val token =
                        object : TypeToken<BaseResponse<GetSchoolListResultBean>>() {}.type
                    val t = GsonUtils.gson.fromJson<BaseResponse<GetSchoolListResultBean>>(
                        responseString,
                        token
                    )
                    if (t.errcode == 0) {
                        Resource.Success(t.data)
                    } else {
                        Resource.Error("网络请求失败", data = t.data)
                    }
                }
            } catch (e: Exception) {
                Resource.Error("网络请求失败")
            }
        }
    }

}
