/*
 * Handles a tap in the weak-password dialog: it opens an account security web page picked from the
 * app's cloud configuration, then dismisses the dialog.
 */
package app.dialog.click;

import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppConfigBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

public final class AccountSecurityClickListener implements View.OnClickListener {
    public final WeakPwdDialogFragment fragment;

    public AccountSecurityClickListener(WeakPwdDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The config is read at click time, so the URL follows whatever configuration is loaded
        // when the user taps.
        AppConfigBean appConfig = WhistleApplication.instance.cloudConfig.getApp_cfg();
        // Local deployments and the cloud use different account security pages.
        String url = appConfig.isLocalGround() ? appConfig.getAccount_security_url()
                : appConfig.getCloudAccountSecurityUrl();
        WhistleUtils.openWebUrl(fragment.requireContext(), url);
        fragment.dismiss();
    }
}
