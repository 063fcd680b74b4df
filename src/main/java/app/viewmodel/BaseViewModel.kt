/*
 * Base ViewModel that holds two private LiveData flags, logoutEvent and userValid, both starting
 * as false.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    private val logoutEvent = MutableLiveData<Boolean>(false)

    private val userValid = MutableLiveData<Boolean>(false)
}
