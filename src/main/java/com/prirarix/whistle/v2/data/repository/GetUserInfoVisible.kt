package com.prirarix.whistle.v2.data.repository

import app.core.main.remote.data.api.ApiClient
import app.core.main.remote.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls getUserInfo on Dispatchers.IO, wrapped in getResult, so callers need not switch threads
 * themselves.
 */
suspend fun UserRepository.getUserInfoVisible() = withContext(Dispatchers.IO) {
    getResult {
        ApiClient.getInstance().apiService.getUserInfo()
    }
}
