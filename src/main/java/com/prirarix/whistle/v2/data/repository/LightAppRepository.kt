/*
 * Records a page view for a light app. It collects device info into a map and serialises it to
 * JSON. It also passes the cloud config's app_url through ChatConstants.resolveIp. It then calls
 * the app API's setAppPv with the ids, the type as a decimal string and these values, wrapped by
 * getResult on the IO dispatcher.
 */
package com.prirarix.whistle.v2.data.repository

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.baselib.v2.data.BaseRepository
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.AppPVBean
import com.prirarix.whistle.common.http.StatisticClient
import com.prirarix.whistle.common.utils.WhistleUtils
import app.notice.util.ChatConstants
import app.api2.ApiManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

class LightAppRepository : BaseRepository() {
    suspend fun setAppPv(appId: String, aid: String?, type: Int): Resource<AppPVBean> {
        return withContext(Dispatchers.IO) {
            val info = HashMap<String, String>()
            // Fills info in place, and its JSON form is sent as optFun.
            StatisticClient.addDeviceInfo(info)
            val optFun = WhistleUtils.gson.toJson(info)
            val appIp =
                ChatConstants.resolveIp(WhistleApplication.instance2.cloudConfig?.app_url)
            getResult {
                ApiManager.getInstance().getAppApi()
                    .setAppPv(appId, aid, null, type.toString(), optFun, appIp)
            }
        }
    }



}
