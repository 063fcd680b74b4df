/*
 * Exposes a LiveData for the school list result and a config repository for loading it.
 */
package school.viewmodel

import androidx.lifecycle.MutableLiveData
import app.viewmodel.BaseViewModel
import com.prirarix.baselib.http.v2.Resource
import com.prirarix.whistle.common.entity.GetSchoolListResultBean
import com.prirarix.whistle.v2.data.repository.ConfigRepository

class SelectSchoolViewModel : BaseViewModel() {

    val schoolListResult = MutableLiveData<Resource<GetSchoolListResultBean>>()

    val configRepository = ConfigRepository()

}
