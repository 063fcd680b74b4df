/*
 * Sets configResult to Loading, then sends the user name to userRepository.userLogin.
 */
package com.prirarix.whistle.v2.module.login

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.v2.data.repository.userLogin
import config.viewmodel.LoginViewModel

/** 登录  */
internal suspend fun LoginViewModel.login(userName: String) {
    configResult.value = Resource.Loading()
    val response = userRepository.userLogin(userName)
}
