package com.prirarix.whistle.v2.data.repository

import app.core.main.remote.data.api.ApiClient
import app.core.main.remote.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UserRepository.getTimeLimitedStr() = withContext(Dispatchers.IO) {
    getResult {
        // The "myCard" argument is fixed here, so every caller requests the same kind of string.
        ApiClient.getInstance().apiService.getTimeLimitedStr("myCard")
    }
}
