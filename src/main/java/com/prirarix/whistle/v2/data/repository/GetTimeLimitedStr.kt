/*
 * Asks the user API to generate a QR code with the fixed argument "myCard", running the call on
 * Dispatchers.IO inside getResult.
 */
package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.getTimeLimitedStr() = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().generateQrCode("myCard")
    }
}
