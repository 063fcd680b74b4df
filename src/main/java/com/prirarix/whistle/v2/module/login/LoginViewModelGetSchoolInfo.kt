/*
 * Fetches the address from configRepository. Only on success does it request the school list and
 * look up the school by domain for that address, then publish the lookup result to configResult.
 */
package com.prirarix.whistle.v2.module.login

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.baselib.v2.data.BaseResponse
import config.viewmodel.LoginViewModel

/** 获取学校信息  */
internal suspend fun LoginViewModel.getSchoolInfo(domain: String) {
    val response = configRepository.getAddress()
    if (response is Resource.Success) {
        // A null body or null data gives a null address.
        val address = (response.data as BaseResponse<*>?)?.data as String?
        configRepository.getSchoolListInfo(address)
        configResult.value = configRepository.getSchoolInfo(address, domain)
    }
}
