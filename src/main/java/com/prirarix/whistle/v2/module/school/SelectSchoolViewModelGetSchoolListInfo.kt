/*
 * Sets schoolListResult to Loading, then fetches the address. On success it stores the school list
 * response for that address; otherwise the Loading state remains.
 */
package com.prirarix.whistle.v2.module.school

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.baselib.v2.data.BaseResponse
import school.viewmodel.SelectSchoolViewModel

/** 获取学校列表  */
internal suspend fun SelectSchoolViewModel.getSchoolListInfo() {
    schoolListResult.value = Resource.Loading()
    val response = configRepository.getAddress()
    if (response is Resource.Success) {
        // A null body or null data gives a null address.
        val address = (response.data as BaseResponse<*>?)?.data as String?
        val apiResponse = configRepository.getSchoolListInfo(address)
        schoolListResult.value = apiResponse
    }
}
