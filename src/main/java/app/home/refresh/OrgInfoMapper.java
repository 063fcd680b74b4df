/*
 * First mapper of the user refresh chain. It takes the update-info response, passes it to
 * AppDialogs.checkUpdate on success or records task 400112 on failure, then builds the user-info
 * request for the current user.
 */
package app.home.refresh;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;

import app.api.UserLoginObservable;
import app.notice.util.AppDialogs;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class OrgInfoMapper implements Function {

    public final HomeRefresher refresher;

    /**
     * Holds refresh's likeFirstLoad and is forwarded unchanged to checkUpdate.
     */
    public final boolean needSchoolPic;

    public final ArrayList<ApiException> errors;

    public OrgInfoMapper(HomeRefresher refresher, boolean needSchoolPic, ArrayList<ApiException> errors) {
        this.refresher = refresher;
        this.needSchoolPic = needSchoolPic;
        this.errors = errors;
    }

    @Override
    public Object apply(Object o) throws Exception {
        DataObject dataObject = (DataObject) o;
        if (dataObject.isOk()) {
            AppDialogs.checkUpdate(refresher.activity, dataObject, needSchoolPic);
        } else {
            errors.add(new ApiException(400112, dataObject.getStatus(), dataObject.getMsg()));
        }

        // User info is taken from cache whenever its API name is not pending; unlike other steps,
        // no stored value is checked here.
        boolean isUseCache = !refresher.containsApi("m=orginfo&a=getUserInfo");

        return Observable.create(
                new UserLoginObservable(isUseCache, WhistleApplication.instance.getCurrentUser().getUser_id()));
    }
}
