/*
 * Handles the reply that describes the linked service account, filling NoticeSettingActivity's QR
 * image, texts and panels from a WxServiceBean. It decides between the bound and unbound panels,
 * and whether the get-code button appears. handleSuccess finishes by resetting the loading view
 * passed to the parent handler.
 */
package app.setting.eggshell;

import android.text.TextUtils;
import android.view.View;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.WxServiceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;

/**
 * 获取公众号信息
 */
public class NoticeWxServiceCallback extends ResponseErrorHandler {
    public final NoticeSettingActivity activity;

    public NoticeWxServiceCallback(final NoticeSettingActivity activity, WhistleLoadingView loadingView, boolean loginOnError) {
        super(loadingView, loginOnError);
        this.activity = activity;
    }

    @Override
    public void handleFailure(ApiRequest apiRequest) {
        // Failure handling is left entirely to ResponseErrorHandler.
        super.handleFailure(apiRequest);
    }

    @Override
    public void handleSuccess(ApiRequest apiRequest) {
        // With no data the views are left unchanged, but the loading view is still reset.
        if (null != apiRequest.data) {
            setWxServiceBean((WxServiceBean) ((DataObject) apiRequest.data).getData());
        }
        if (null != loadingView) {
            loadingView.reset();
        }
    }

    /**
     * 初始化微信公众号相关控件，这个方法会赋值 qrCodeUrl qrCodeImage authCodeText
     *
     * @param serviceBean 微信公众号服务信息
     */
    private void setWxServiceBean(WxServiceBean serviceBean) {
        // 赋值 qrCodeUrl qrCodeImage authCodeText
        ImageLoaderUtils.displayTalkImage(activity.qrCodeImage, serviceBean.getQrcode());
        // The bean's name, not a URL, is what lands in qrCodeUrl. It is the value formatted into
        // all three hint texts.
        activity.qrCodeUrl = serviceBean.getName();
        activity.authCodeText = serviceBean.getQrcode();

        // 文案内容初始化
        if (!TextUtils.isEmpty(activity.qrCodeUrl)) {
            // When the name is empty, these texts keep whatever they showed before.
            activity.stepOneText.setText(activity.getResources().getString(R.string.hint_setting_bind_wx_service_step1, activity.qrCodeUrl));
            activity.stepTwoText.setText(activity.getResources().getString(R.string.hint_setting_bind_wx_service_step2, activity.qrCodeUrl));
            activity.unbindTipsText.setText(activity.getResources().getString(R.string.hint_setting_message_unbind_tips, activity.qrCodeUrl));
        }
        // 控制已经绑定和未绑定两个面板
        if (serviceBean.hasBind()) {
            // Bound shows successPanel and hides both the unbound panel and the button. Unbound
            // does the reverse.
            activity.successHidePanel.setVisibility(View.GONE);
            activity.successPanel.setVisibility(View.VISIBLE);
            activity.getAuthCodeButton.setVisibility(View.GONE);
        } else {
            activity.successHidePanel.setVisibility(View.VISIBLE);
            activity.successPanel.setVisibility(View.GONE);
            activity.getAuthCodeButton.setVisibility(View.VISIBLE);
        }
        // 根据显示控制参数，控制是否展示获取验证码按钮
        if (serviceBean.isCode_display()) {
            // Runs after the bind check, so code_display decides the button's final visibility.
            // Example: a bound account with code_display true still shows the button.
            activity.getAuthCodeButton.setVisibility(View.VISIBLE);
        } else {
            activity.getAuthCodeButton.setVisibility(View.GONE);
            // Replaces the step-two hint, including any text formatted above.
            activity.stepTwoText.setText(R.string.hint_setting_bind_wx_service_step2_1);
        }
    }
}
