package app.api;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

/**
 * Keeps the user a successful reply names in the local user store (by user id), then passes the
 * request on to the wrapped callback.
 */
public class UserLoginCallback extends ResponseCallback {
    public final ResponseCallback callback;

    public UserLoginCallback(ApiClient apiClient, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(final ApiRequest request) {
        final DataObject obj = (DataObject) request.data;
        // Only an ok response carries a UserLoginResult, so the data is cast only in this branch.
        if(obj != null && obj.isOk()){
            final UserLoginResult userLoginResult = (UserLoginResult) obj.getData();
            UserBean userBean = userLoginResult.getMy_info();
            String tag = WhistleUtils.logTag;
            // The result may carry no user info, in which case nothing local is touched.
            if (userBean != null) {
                // 将当前用户信息更新到本地
                WhistleApplication.instance.userInfoStore.saveUserInfo(userBean.getUser_id(), userBean);
            }
        }
        // Called on success and failure alike, and skipped when no wrapped callback was given.
        ResponseCallback callback = this.callback;
        if (callback != null) callback.onResponse(request);
    }
}
