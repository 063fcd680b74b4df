package com.prirarix.whistle.v2.data.repository

import app.api2.ApiManager
import app.api.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on Dispatchers.IO, so callers may invoke this from the main thread; positional arguments
 * must match setAppPv's parameter order (app_id, aid, pv_type, type, optfun, app_ip).
 */
suspend fun UserRepository.checkCardPackageAuth(appId: String) = withContext(Dispatchers.IO) {
    getResult {
        ApiManager.getInstance().getAppApi().setAppPv(
            appId,
            null,
            "card",
            "1",
            null,
            null,
        )
    }
}
