/*
 * Maps each upstream value to the observable from CommonUtils.checkHomeNewObservable, ignoring the
 * value and the activity it was built with.
 */
package app.welcome.startup;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

import app.notice.util.CommonUtils;

import io.reactivex.functions.Function;

public class CloudConfigFunction implements Function {

    public CloudConfigFunction(WelcomeActivity activity) {
    }

    @Override
    public Object apply(Object o) throws Exception {
        return CommonUtils.checkHomeNewObservable();
    }
}
