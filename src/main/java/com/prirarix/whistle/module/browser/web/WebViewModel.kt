/*
 * Runs the web screen's requests in viewModelScope and reports results through LiveData. setAppPv
 * records a page view for an app and posts either the returned bean or the error code.
 * checkCardPageAuth hands the card id to CheckCardPageAuthAction, which may post an error message.
 * Both methods return early when their argument is null.
 */
package com.prirarix.whistle.module.browser.web

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.AppBean
import com.prirarix.whistle.common.entity.AppPVBean

import app.viewmodel.BaseViewModel
import com.prirarix.whistle.v2.data.repository.LightAppRepository
import app.api.repository.UserRepository

import kotlinx.coroutines.launch

class WebViewModel : BaseViewModel() {
    private val mutableAppPv = MutableLiveData<AppPVBean>()

    val appPv: LiveData<AppPVBean> = mutableAppPv

    private val mutableErrorCode = MutableLiveData<Int>()

    val errorCode: LiveData<Int> = mutableErrorCode

    /**
     * Kept public and mutable so that CheckCardPageAuthAction can post to it; observers read
     * errorMessage.
     */
    val mutableErrorMessage = MutableLiveData<String>()

    val errorMessage: LiveData<String> = mutableErrorMessage

    private val lightAppRepository = LightAppRepository()

    val userRepository = UserRepository()

    fun setAppPv(bean: AppBean?) {
        bean ?: return
        // Read before the launch, so the user id at call time is sent; it may be null.
        val userId = WhistleApplication.instance.currentUser?.user_id
        viewModelScope.launch {
            val appId = bean.app_id
            val type = if (bean.isBusiness) 3 else 1
            when (val resource = lightAppRepository.setAppPv(appId, userId, type)) {
                is Resource.Success -> {
                    mutableAppPv.value = resource.data
                }

                else -> {
                    // Any non-success result posts only its error code, and appPv keeps its
                    // previous value.
                    mutableErrorCode.value = resource.errorCode
                }
            }
        }
    }

    /**
     * A card page opened from the card package: a null card id is ignored.
     */
    fun checkCardPageAuth(cardId: String?) {
        cardId ?: return
        viewModelScope.launch {
            CheckCardPageAuthAction(this@WebViewModel, cardId).run()
        }
    }
}
