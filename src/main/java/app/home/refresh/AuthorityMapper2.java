/*
 * Home refresh step that handles the user-authority response and then returns the next Observable,
 * built from GiftHomeObservable. On success with data, it pushes permission flags, SMS template
 * settings and the SMS URL flag into the WhistleApplication singleton and saves send_sms_open to
 * LocalPrefs. On failure it adds an ApiException with code 100033 to the shared error list. Both
 * paths return the next Observable, so a failed authority call does not end the chain.
 */
package app.home.refresh;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.http.ApiException;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.GiftHomeObservable;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class AuthorityMapper2 implements Function<DataObject<AuthorityListBean>, io.reactivex.ObservableSource<?>> {

    public final HomeRefresher owner;
    public final ArrayList mErrors;
    public final boolean enabled;

    public AuthorityMapper2(HomeRefresher owner, ArrayList errors, boolean enabled) {
        this.owner = owner;
        mErrors = errors;
        this.enabled = enabled;
    }

    @Override
    public io.reactivex.ObservableSource<?> apply(DataObject<AuthorityListBean> dataObject) throws Exception {
        if (dataObject.isOk()) {
            AuthorityListBean data = dataObject.getData();
            // An ok response with null data skips every update but still logs success and
            // continues.
            if (data != null) {
                // Flag and author are ints on the bean; only the value 1 counts as true, so 0 or 2
                // give false.
                boolean isFlag = data.getFlag() == 1;
                boolean isAuthor = data.getIsAuthor() == 1;
                boolean canSendSMS = data.canSendSMS();
                WhistleApplication.instance2.updatePermissions(isFlag, isAuthor, canSendSMS);
                WhistleUtils.setSessionInfo(dataObject.getData().getSms_template_flag(),
                        dataObject.getData().getSms_template_text());
                WhistleApplication.instance2.pushAlias = dataObject.getData().getSms_url_flag();
                WhistleApplication application = WhistleApplication.instance2;
                boolean sendSMSOpen = data.isSendSMSOpen();
                // The application field is written only when the value differs, but LocalPrefs is
                // written on every ok response with data.
                if (sendSMSOpen != application.sendSmsOpen) {
                    application.sendSmsOpen = sendSMSOpen;
                }
                LocalPrefs.putBoolean("send_sms_open", sendSMSOpen);
            }
            AppLogger.debug("refresh", "get authority succeed");
        } else {
            mErrors.add(new ApiException(100033,
                    dataObject.getStatus(), dataObject.getMsg()));
            AppLogger.debug("refresh", "get user authority failed");
        }

        // True when owner.containsApi reports false for the score query. For example, containsApi
        // returns false, so hasScoreApi is true, and that value goes to GiftHomeObservable.
        boolean hasScoreApi = !owner.containsApi("m=gift&a=getScore");

        return Observable.create(new GiftHomeObservable(hasScoreApi));
    }
}
