/*
 * Sends the user name to the user API's login call on Dispatchers.IO, so main-thread callers can
 * await it without blocking.
 */
package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 用户登录
 */
suspend fun UserRepository.userLogin(userName: String) = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().userLogin(userName)
    }
}
