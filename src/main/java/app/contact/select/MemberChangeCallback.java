/*
 * Success handler used by the user picker. It resets the loading view when there is one, and
 * returns result code 10 with an "isMemberChanged" extra set to true. It then clears the selector
 * and closes the picker.
 */
package app.contact.select;

import android.content.Intent;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

public class MemberChangeCallback extends ResponseErrorHandler {
    public final SelectUserActivity activity;

    public MemberChangeCallback(SelectUserActivity activity, WhistleLoadingView loadingView) {
        super(loadingView, true);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        if (loadingView != null) {
            loadingView.reset();
        }
        Intent intent = new Intent();
        intent.putExtra("isMemberChanged", true);
        activity.setResult(10, intent);
        activity.selector.clearAll();
        activity.finish();
    }
}
