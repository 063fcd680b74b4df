/*
 * Click handler that opens the account-security web page taken from cloud config, then forwards
 * the click to an optional listener. isLocalGround decides between the local and the cloud URL.
 * The page opens in the given context only after checkCas calls back.
 */
package app.loader.security;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppConfigBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.listener.ContinuousClickListener;

public final class AccountSecurityClickListener extends ContinuousClickListener {
    public final Context context;
    public final View.OnClickListener listener;

    public AccountSecurityClickListener(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onContinuousClick(View view) {
        AppConfigBean bean = WhistleApplication.instance2.cloudConfig.getApp_cfg();
        final String url;
        if (bean.isLocalGround()) {
            url = bean.getAccount_security_url();
        } else {
            url = bean.getCloudAccountSecurityUrl();
        }
        // A null or empty URL skips both the checkCas call and the page, but the wrapped listener
        // below still runs.
        if (!TextUtils.isEmpty(url)) {
            ApiClient.getInstance().checkCas(new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    WhistleUtils.openWebUrl(context, url);
                }
            });
        }
        // The click is forwarded at once, without waiting for checkCas to respond.
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
