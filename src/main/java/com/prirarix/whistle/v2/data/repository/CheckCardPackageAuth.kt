package com.prirarix.whistle.v2.data.repository

import app.api.ApiClient
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on Dispatchers.IO, so callers may invoke this from the main thread; positional arguments
 * must match checkAuth's parameter order.
 */
suspend fun UserRepository.checkCardPackageAuth(appId: String) = withContext(Dispatchers.IO) {
    getResult {
        ApiClient.getInstance().appService.checkAuth(
            appId,
            null,
            "card",
            "1",
            null,
            null,
        )
    }
}
