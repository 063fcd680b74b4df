/*
 * Handles the reply to a request for a login code on NoticeSettingActivity. It saves the code,
 * shows up to six of its characters, starts an expiry countdown and swaps the get-code button for
 * the progress panel.
 */
package app.setting.eggshell;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AuthCodeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.api.ApiCallback;
import app.api.ApiRequest;
import app.database.LocalPrefs;
import app.notice.util.CountdownTimerWrapper;
import app.widget.BottomToast;

public class WxAuthCodeCallback extends ApiCallback {
    public final NoticeSettingActivity activity;

    public WxAuthCodeCallback(final NoticeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ApiRequest apiRequest) {
        // With no data nothing happens. With data but no code, only the server's message is shown.
        if (null != apiRequest.data) {
            final AuthCodeBean codeBean = (AuthCodeBean) ((DataObject) apiRequest.data).getData();
            if (null == codeBean) {
                // A failed request has no code; the server's message is shown instead.
                BottomToast.showText(activity, ((DataObject) apiRequest.data).getMsg());
                return;
            }
            // 设置倒计时秒数
            activity.countDownSeconds = codeBean.getTime();

            /*
             * 设置输入框内容，最多显示前6位
             */
            final String loginCode = codeBean.getRcode().trim();
            // The trimmed code is stored both in LocalPrefs and on the activity.
            LocalPrefs.putString("sp_key_wx_service_auth_code", loginCode);
            activity.loginCode = loginCode;
            int count = 6;
            // Example: "12345678" fills six views with 1 through 6. "123" fills three, and the
            // rest keep their earlier text. codeViews must have at least count entries.
            if (loginCode.length() <= 6) {
                count = loginCode.length();
            }
            for (int index = 0; index < count; index++) {
                activity.codeViews[index].setText(String.valueOf(loginCode.charAt(index)));
            }

            activity.retryCount = activity.countDownSeconds;

            /*
             * 开始倒计时失效
             */
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.app_theme_color));
            // Duration is seconds * 1000 + 88 ms with 1000 ms ticks, so 60 seconds gives 60088 ms.
            // CountDownListener receives the builder and theme-colour span to use.
            activity.countDownTimer = new CountdownTimerWrapper(activity.countDownSeconds * 1000 + 88, 1000L, new CountDownListener(activity, builder, colorSpan));
            activity.countDownTimer.start();

            /*
             * 显示发送验证码
             */
            activity.stepTwoText.setText(activity.getResources().getString(R.string.hint_setting_bind_wx_service_step2x, activity.qrCodeUrl));

            /*
             * 倒计时面板替换验证码面板
             */
            activity.getAuthCodeButton.setVisibility(View.GONE);
            activity.codeProgressPanel.setVisibility(View.VISIBLE);
        }
    }
}
