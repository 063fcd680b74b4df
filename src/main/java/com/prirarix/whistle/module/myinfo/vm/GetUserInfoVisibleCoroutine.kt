/*
 * Fetches visibility data in viewModelScope and posts its address_book to mutableUserInfo.
 */
package com.prirarix.whistle.module.myinfo.vm

import androidx.lifecycle.viewModelScope
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.v2.data.repository.getUserInfoVisible
import kotlinx.coroutines.launch
import user.viewmodel.UserInfoViewModel

fun UserInfoViewModel.getUserInfoVisible() {
    viewModelScope.launch {
        val result = repository.getUserInfoVisible()
        // Non-Success results, null data or a null address_book all leave mutableUserInfo
        // untouched.
        when (result) {
            is Resource.Success -> {
                // 添加非空检查
                val data = result.data ?: return@launch
                data.address_book?.also {
                    mutableUserInfo.value = it
                }
            }
        }
    }
}
