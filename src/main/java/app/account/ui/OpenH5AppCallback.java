/*
 * Callback for the CAS check that launchApp starts for H5 apps. On any response it resolves the
 * app URL and adds auth params. Unless the app opens in the system browser, it then opens the URL
 * in the in-app web browser with the right-side view shown, type 1 for business apps. A malformed
 * URL shows an error toast.
 */
package app.account.ui;

import android.content.Context;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.view.WebAppConfigBean;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.notice.util.AppLogger;
import browser.url.AppUrlHelper;

import java.net.MalformedURLException;

/**
 * 打开H5应用的回调
 */
public final class OpenH5AppCallback extends ApiCallback {

    public final Context context;

    public final AppBean appBean;

    public OpenH5AppCallback(Context context, AppBean appBean) {
        this.context = context;
        this.appBean = appBean;
    }

    @Override
    public void onResponse(ApiRequest request) {
        String url = AppUrlHelper.resolveAppUrl(appBean);
        try {
            url = AppUrlHelper.appendAuthParams(url);
            // Apps that open in the system browser are left to the page-view callback, which opens
            // them there.
            if (!appBean.isOpenWithBrowser()) {
                WebAppConfigBean webAppConfigBean = new WebAppConfigBean();
                webAppConfigBean.setContext(context).setUrl(url)
                        .setAppBean(appBean).setHideRightView(false)
                        .setType(appBean.isBusiness() ? 1 : 0);
                WhistleUtils.openWebBrowser(webAppConfigBean);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppLogger.debug(AppLauncher.TAG, "open H5 App error :  " + e.getMessage());
            Toast.makeText(context, R.string.open_with_browser_error, Toast.LENGTH_SHORT).show();
        }
    }
}
