/*
 * Turns a UserInfoVisible into JSON with GsonUtils and passes it to setAddressBook; both steps run
 * inside the Dispatchers.IO block, off the caller's thread.
 */
package com.prirarix.whistle.v2.data.repository

import app.util2.GsonUtils
import app.api2.ApiManager
import app.api.repository.UserRepository
import com.prirarix.whistle.common.entity.UserInfoVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.saveUserInfoVisible(data: UserInfoVisible) = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().setAddressBook(GsonUtils.toJson(data))
    }
}
