/*
 * Asks the user repository to check access to a card page and posts the returned message to the
 * view model only for error code 60082; success and other errors change nothing.
 */
package com.prirarix.whistle.module.browser.web

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.v2.data.repository.checkCardPackageAuth

internal class CheckCardPageAuthAction(
    private val model: WebViewModel,
    private val cardId: String
) {
    suspend fun run() {
        val resource = model.userRepository.checkCardPackageAuth(cardId)
        if (resource is Resource.Error && resource.errorCode == 60082) {
            model.mutableErrorMessage.value = resource.message
        }
    }
}
