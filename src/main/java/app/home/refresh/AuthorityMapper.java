/*
 * In the user refresh chain, runs after the org-info step. It takes the user-info response and
 * applies the changed profile on success or records a failed task. It then builds the authority
 * request and decides whether that request may be answered from locally stored flags.
 */
package app.home.refresh;

import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.AuthorityListSource;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class AuthorityMapper implements Function {

    public final HomeRefresher refresher;

    public final ArrayList<ApiException> errors;

    public AuthorityMapper(HomeRefresher refresher, ArrayList<ApiException> errors) {
        this.refresher = refresher;
        this.errors = errors;
    }

    @Override
    public Object apply(Object o) throws Exception {
        DataObject<UserLoginResult> dataObject = (DataObject<UserLoginResult>) o;
        if (dataObject.isOk()) {
            WhistleUtils.updateUserInfo(dataObject.getData().getMy_info());
            AppLogger.debug("refresh", "get my changed info succeed");
        } else {
            // Task id 100004 is the id reportErrors labels as get user info, and this failure does
            // not stop the chain.
            errors.add(new ApiException(100004, dataObject.getStatus(), dataObject.getMsg()));
        }

        // Cache is used only if the authority API is not pending and all four authority flags are
        // already stored, so one missing flag forces a network request.
        boolean isUseCache = !refresher.containsApi("m=authority&a=getUsrAuthority")
                && LocalPrefs.contains("can_send_notice") && LocalPrefs.contains("can_send_sms")
                && LocalPrefs.contains("has_official_auth") && LocalPrefs.contains("send_sms_open");

        return Observable.create(new AuthorityListSource(isUseCache, 0));
    }
}
