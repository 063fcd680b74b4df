/*
 * Opens the message list for one app from the app detail fragment. It passes the whole bean under
 * "app" and sets fromAppDetail to true, then logs analytics event "098" with the bean's
 * parameters.
 */
package app.appcenter.comment;

import android.content.Intent;
import android.view.View;

import app.notice.util.AnalyticsHelper;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

public class AppMessageClickListener implements View.OnClickListener {
    public final AppDetailFragment fragment;
    public final AppBean appBean;

    public AppMessageClickListener(AppDetailFragment fragment, AppBean appBean) {
        this.fragment = fragment;
        this.appBean = appBean;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, AppMessageListActivity.class);
        // This overload of putExtra takes the bean itself, so AppBean must be Parcelable or
        // Serializable for the call to compile.
        intent.putExtra("app", appBean);
        intent.putExtra("fromAppDetail", true);
        // The launch goes through the fragment's startActivity with no request code, so no result
        // is returned.
        fragment.startActivity(intent);
        //埋点
        AnalyticsHelper.onCountEventWithParams(fragment.activity,"098" , AnalyticsHelper.appParams(appBean));
    }
}
