/*
 * Calls the user API's getAddressBook on Dispatchers.IO and returns whatever getResult produces
 * from that call.
 */
package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.getUserInfoVisible() = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().getAddressBook()
    }
}
