/*
 * Tapping retry on the loading view fetches the QR code again. The result goes to a callback bound
 * to the activity and its loading view. Taps in the empty state do nothing.
 */
package app.setting.eggshell;

import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.api.ApiClient;

public class LoadingRetryListener implements WhistleLoadingView.ManageListener {
    public final NoticeSettingActivity activity;

    public LoadingRetryListener(NoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRetryClick(View v) {
        ApiClient.getInstance().getQRCode(new NoticeWxServiceCallback(activity, activity.actLoadingView, true));
    }

    @Override
    public void onEmptyClick(View v) {
    }
}
