/*
 * Saves the given visibility settings in viewModelScope and reports the outcome through
 * mutableVisible: true only for a Success result, false for any other Resource.
 */
package com.prirarix.whistle.module.myinfo.vm

import androidx.lifecycle.viewModelScope
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.common.entity.UserInfoVisible
import com.prirarix.whistle.v2.data.repository.saveUserInfoVisible
import kotlinx.coroutines.launch
import user.viewmodel.UserInfoViewModel

fun UserInfoViewModel.saveUserInfoVisible(data: UserInfoVisible) {
    viewModelScope.launch {
        val result = repository.saveUserInfoVisible(data)
        mutableVisible.value = result is Resource.Success
    }
}
