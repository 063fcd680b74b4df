/*
 * Gives the login screen a LiveData for the school cloud config result plus a config repository
 * and a user repository.
 */
package config.viewmodel

import androidx.lifecycle.MutableLiveData
import app.api.repository.UserRepository
import app.viewmodel.BaseViewModel
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean
import com.prirarix.whistle.v2.data.repository.ConfigRepository

class LoginViewModel : BaseViewModel() {

    /**
     * Starts with no value; observers receive nothing until a Resource is posted.
     */
    val configResult = MutableLiveData<Resource<GetSchoolCloudConfigResultBean>>()

    val configRepository = ConfigRepository()
    val userRepository = UserRepository()
}
