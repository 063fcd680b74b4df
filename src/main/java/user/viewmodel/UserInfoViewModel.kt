/*
 * Holds a UserRepository and two LiveData pairs: the mutable fields are for writers, and the
 * read-only fields expose the same objects to observers. Both start with no value until one is set
 * or posted.
 */
package user.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.prirarix.whistle.common.entity.UserInfoVisible
import app.api.repository.UserRepository

class UserInfoViewModel : ViewModel() {
    val repository: UserRepository = UserRepository()

    val mutableUserInfo: MutableLiveData<UserInfoVisible> = MutableLiveData()
    val userInfo: LiveData<UserInfoVisible> = mutableUserInfo
    val mutableVisible: MutableLiveData<Boolean> = MutableLiveData()
    val visible: LiveData<Boolean> = mutableVisible
}
