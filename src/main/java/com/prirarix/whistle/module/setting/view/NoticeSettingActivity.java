/*
 * Requests the service account info with getQRCode while the loading view shows state 3;
 * NoticeWxServiceCallback takes the answer, and LoadingRetryListener handles retry. Each button
 * gets a listener class built with this activity, and the public fields are the state and views
 * those listeners and callbacks share. requestAuthCode checks the network, cancels the countdown
 * of the previous code and sends request 400022, leaving WxAuthCodeCallback to show the new code.
 * onDestroy cancels the countdown as well.
 */
package com.prirarix.whistle.module.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.AuthCodeTypeToken;
import app.notice.util.CountdownTimerWrapper;
import app.page.BasePresenter;
import app.setting.eggshell.LoadingRetryListener;
import app.setting.eggshell.NoticeSettingClickListener;
import app.setting.eggshell.NoticeUnbindClickListener;
import app.setting.eggshell.NoticeWxServiceCallback;
import app.setting.eggshell.SaveImageClickListener;
import app.setting.eggshell.SystemSettingClickListener;
import app.setting.eggshell.WechatCopyClickListener;
import app.setting.eggshell.WxAuthCodeCallback;

import java.util.HashMap;

/**
 * Receive notices through the messenger service account: shows the account's QR code, hands out a
 * short-lived code to bind the account, and unbinds it.
 */
public class NoticeSettingActivity extends SwipeBackActivity<Object, BasePresenter<Object>> {

    /**
     * Name of the service account, filled by NoticeWxServiceCallback and shown in the hints.
     */
    public String qrCodeUrl;
    /**
     * Address of the service account's QR image, saved by SaveImageClickListener.
     */
    public String authCodeText;
    /**
     * The current bind code, copied to the clipboard by WechatCopyClickListener.
     */
    public String loginCode;
    public int countDownSeconds;
    public int retryCount;
    /**
     * Null until a countdown exists; it is cancelled before each new code request and when the
     * screen is destroyed.
     */
    public CountdownTimerWrapper countDownTimer;

    public ImageView qrCodeImage;
    public TextView stepOneText;
    public TextView stepTwoText;
    public TextView unbindTipsText;
    public TextView getAuthCodeButton;
    public View codeProgressPanel;
    /**
     * The six code boxes, in the layout's order 1 to 6.
     */
    public TextView[] codeViews;
    public ProgressBar authCodeProgressBar;
    public TextView countDownText;
    /**
     * successPanel is the layout's bound panel and successHidePanel its unbound panel.
     */
    public View successPanel;
    public View successHidePanel;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting_screen);
        setIphoneTitle(R.string.notice_setting_screen_title);

        qrCodeImage = (ImageView) findViewById(R.id.iv_notice_setting_qr_code);
        stepOneText = (TextView) findViewById(R.id.tv_notice_setting_step_one);
        stepTwoText = (TextView) findViewById(R.id.tv_notice_setting_step_two);
        unbindTipsText = (TextView) findViewById(R.id.tv_notice_setting_unbind_tips);
        getAuthCodeButton = (TextView) findViewById(R.id.btn_notice_setting_get_code);
        codeProgressPanel = findViewById(R.id.notice_setting_code_panel);
        codeViews = new TextView[]{
                (TextView) findViewById(R.id.tv_notice_setting_code_1),
                (TextView) findViewById(R.id.tv_notice_setting_code_2),
                (TextView) findViewById(R.id.tv_notice_setting_code_3),
                (TextView) findViewById(R.id.tv_notice_setting_code_4),
                (TextView) findViewById(R.id.tv_notice_setting_code_5),
                (TextView) findViewById(R.id.tv_notice_setting_code_6)};
        authCodeProgressBar = (ProgressBar) findViewById(R.id.pb_notice_setting_code);
        countDownText = (TextView) findViewById(R.id.tv_notice_setting_count_down);
        successPanel = findViewById(R.id.notice_setting_bound_panel);
        successHidePanel = findViewById(R.id.notice_setting_unbound_panel);

        // Only the get-code listener is built without the 500 passed to the other four buttons.
        getAuthCodeButton.setOnClickListener(new NoticeSettingClickListener(this));
        findViewById(R.id.btn_notice_setting_save_qr_code).setOnClickListener(new SaveImageClickListener(this, 500));
        findViewById(R.id.btn_notice_setting_open_wechat).setOnClickListener(new WechatCopyClickListener(this, 500));
        findViewById(R.id.btn_notice_setting_unbind).setOnClickListener(new NoticeUnbindClickListener(this, 500));
        findViewById(R.id.btn_notice_setting_system).setOnClickListener(new SystemSettingClickListener(this, 500));

        // The retry listener is in place before the first request goes out.
        setLoadingViewListener(new LoadingRetryListener(this));
        setLoadingViewState(3);
        ApiClient.getInstance().getQRCode(new NoticeWxServiceCallback(this, actLoadingView, true));
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps the countdown from running on after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Asks the server for a new bind code; WxAuthCodeCallback shows it and starts its countdown.
     */
    public static void requestAuthCode(NoticeSettingActivity activity) {
        // When the check fails nothing else happens, so a countdown already running for the old
        // code goes on.
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return;
        }
        // A running countdown belongs to the previous code.
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
        }
        ApiClient apiClient = ApiClient.getInstance();
        HashMap<String, String> params = new HashMap<>();
        // The request has no parameters beyond its query string. AuthCodeTypeToken supplies the
        // response type, and the request is handed to AsyncExecutors with WxAuthCodeCallback as
        // its receiver.
        AsyncExecutors.execute(new ApiRequest(400022, "m=confInfo&a=getAuthCode", params,
                new WxAuthCodeCallback(activity), new AuthCodeTypeToken(apiClient).getType(),
                HttpRequest.HttpMethod.GET));
    }
}
