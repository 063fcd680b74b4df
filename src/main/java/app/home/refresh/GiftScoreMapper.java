/*
 * Home refresh step that handles the gift-home response and then returns the school cloud config
 * Observable from CommonUtils.getSchoolCloudConfig. On success it sends local broadcasts with the
 * unread count and the score. On failure it adds an ApiException with code 100059 to the shared
 * errors and logs a debug line.
 */
package app.home.refresh;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GiftHomeBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;

import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public class GiftScoreMapper implements Function<DataObject<GiftHomeBean>, io.reactivex.ObservableSource<?>> {

    public final HomeRefresher owner;
    public final ArrayList errors;
    public final boolean checkSchool;

    public GiftScoreMapper(HomeRefresher owner, ArrayList errors, boolean checkSchool) {
        this.owner = owner;
        this.errors = errors;
        this.checkSchool = checkSchool;
    }

    @Override
    public io.reactivex.ObservableSource<?> apply(DataObject<GiftHomeBean> dataObject) throws Exception {
        if (dataObject.isOk()) {
            GiftHomeBean bean = dataObject.getData();
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_gift_unread_count_changed", bean.getUnread_count());
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_my_score_changed", bean.getScore());
        } else {
            errors.add(new ApiException(100059,
                    dataObject.getStatus(), dataObject.getMsg()));
            AppLogger.debug("refresh", "get gift score failed");
        }

        // When checkSchool is false this is true outright. Otherwise it needs two things:
        // containsApi is false for the school-info query, and the application reports a config
        // file. Example: checkSchool true, query not recorded, no config file gives false.
        boolean hasConfigApi = !checkSchool || (
                !owner.containsApi("m=confInfo&a=getSchoolInfo") &&
                        WhistleApplication.instance2.hasConfigFile());

        return CommonUtils.getSchoolCloudConfig(WhistleApplication.instance2.getAppId(), hasConfigApi);
    }
}
