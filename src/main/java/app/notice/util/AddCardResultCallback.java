/*
 * Casts an API request's response data to DataObject and passes it to AppDialogs.checkUpdate for
 * the held activity, with false as the third argument.
 */
package app.notice.util;

import android.app.Activity;

import com.prirarix.whistle.common.http.DataObject;

import app.api.ApiRequest;
import app.api.ResponseCallback;
import app.api.ApiCallback;

public final class AddCardResultCallback extends ApiCallback {
    public final Activity activity;

    public AddCardResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final ApiRequest request) {
        final DataObject result = (DataObject) request.data;
        AppDialogs.checkUpdate(activity, result, false);
    }
}
