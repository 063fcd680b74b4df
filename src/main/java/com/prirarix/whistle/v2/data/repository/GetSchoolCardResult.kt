/*
 * Requests the school card result for the given qrId on Dispatchers.IO; a null qrId is passed on
 * to the API unchanged.
 */
package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.getSchoolCardResult(qrId: String?) = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getUserApi().getSchoolCardResult(qrId)
    }
}
