/*
 * Fetches a card package list and a time-limited QR string from UserRepository and exposes each
 * result as read-only LiveData. Starting a QR session first cancels any running polling jobs and
 * then publishes the QR result. On success it starts two self-rescheduling coroutines. One
 * refreshes the QR string every 15 seconds while it keeps succeeding. The other re-queries the
 * school card result every 5 seconds for the id taken from the QR url. Both run in viewModelScope,
 * so they end when the view model is cleared.
 */
package com.prirarix.whistle.module.my_card

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.viewmodel.BaseViewModel
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.common.entity.CardPackageBean
import com.prirarix.whistle.common.entity.CardResultBean
import app.api.repository.UserRepository
import com.prirarix.whistle.v2.data.repository.getCardPackageList
import com.prirarix.whistle.v2.data.repository.getSchoolCardResult
import com.prirarix.whistle.v2.data.repository.getTimeLimitedStr
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SchoolCardViewModel: BaseViewModel() {
    private val repository = UserRepository()
    private val cardPackages = MutableLiveData<Resource<List<CardPackageBean>>>()
    val cardPackagesLiveData: LiveData<Resource<List<CardPackageBean>>> = cardPackages

    private val cardResult = MutableLiveData<Resource<CardResultBean>>()
    val cardResultLiveData: LiveData<Resource<CardResultBean>> = cardResult

    private val qrCodeResult = MutableLiveData<Resource<QRCodeBean>>()
    val qrCodeResultLiveData: LiveData<Resource<QRCodeBean>> = qrCodeResult

    var checkScanJob: Job? = null
    var qrCodeJob: Job? = null

    fun getCardPackageList() {
        viewModelScope.launch {
            val resource = repository.getCardPackageList()
            cardPackages.value = resource
        }
    }

    fun getQrDataAndStartCheckResult() {
        // Cancelling before relaunching keeps at most one refresh loop and one scan loop. Each
        // loop relaunches itself and reassigns its field, so the field holds the pending iteration
        // that must be cancelled.
        if (checkScanJob?.isActive == true) {
            checkScanJob?.cancel()
        }
        if (qrCodeJob?.isActive == true) {
            qrCodeJob?.cancel()
        }
        viewModelScope.launch {
            val qrCodeResource = repository.getTimeLimitedStr()
            qrCodeResult.value = qrCodeResource

            if (qrCodeResource is Resource.Success) {
                getQrCodeResult()
                qrCodeResource.data?.let {
                    // The QR id is the part of the url after the first '/'
                    val index = it.url?.indexOf("/") ?: -1
                    // For url "abc/xyz", index is 3 and qrId is "xyz". For "abc/" or a url with no
                    // '/', qrId is null.
                    val qrId = if (index != -1) it.url?.run {
                        if (this.length > index + 1) {
                            this.substring(index + 1)
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    val resource = repository.getSchoolCardResult(qrId)
                    cardResult.value = resource
                    checkSchoolCardScanResult(qrId)
                }
            }
        }
    }

    private fun checkSchoolCardScanResult(qrId: String?) {
        // Each pass waits 5 seconds and queries only for a non-empty id. It then launches the next
        // pass, which replaces checkScanJob, so the loop ends only when cancelled.
        checkScanJob = viewModelScope.launch {
            delay(5000)
            if (!TextUtils.isEmpty(qrId)) {
                cardResult.value = repository.getSchoolCardResult(qrId)
            }
            checkSchoolCardScanResult(qrId)
        }
    }

    private fun getQrCodeResult() {
        qrCodeJob = viewModelScope.launch {
            delay(15000)
            val qrCodeResource = repository.getTimeLimitedStr()
            qrCodeResult.value = qrCodeResource
            // A failed refresh ends the 15-second loop and leaves the failure in
            // qrCodeResultLiveData.
            if (qrCodeResource is Resource.Success) {
                getQrCodeResult()
            }
        }
    }
}
