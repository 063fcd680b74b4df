/*
 * Fetches the card package list from the user API on Dispatchers.IO and returns what getResult
 * produces from that call.
 */
package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.getCardPackageList() = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().getCardPackage()
    }
}
