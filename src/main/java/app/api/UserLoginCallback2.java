/*
 * Wraps another callback for a login reply. When the reply parses and is OK, the returned my_info
 * user is saved to the application's user info store under its user id. Then next, if present, is
 * called with the same request whatever the outcome.
 */
package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

public class UserLoginCallback2 extends ApiCallback {
    public final ResponseCallback next;

    public UserLoginCallback2(ApiClient apiClient, ResponseCallback next) {
        super();
        this.next = next;
    }

    @Override
    public void onResponse(ApiRequest request) {
        DataObject<UserLoginResult> dataObject = (DataObject<UserLoginResult>) request.data;
        if (dataObject != null && dataObject.isOk()) {
            UserBean bean = ((UserLoginResult) dataObject.getData()).getMy_info();
            String  e = WhistleUtils.logTag;
            if (bean != null) {
                WhistleApplication.instance2.userInfoStore.saveUserInfo(bean.getUser_id(), bean);
            }
        }
        if (next != null) {
            next.onResponse(request);
        }
    }
}
