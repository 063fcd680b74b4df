/*
 * Drives an auth-code countdown display. Each tick lowers the activity's counter, moves a progress
 * bar and rewrites a highlighted countdown text. When the countdown ends, it requests an auth code
 * through the activity.
 */
package app.setting.eggshell;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.setting.view.NoticeSettingActivity;

import app.notice.util.CountdownTimerWrapper;
import app.text.TextHelper;

public class CountDownListener implements CountdownTimerWrapper.CountdownCallback {
    public final NoticeSettingActivity activity;
    public final SpannableStringBuilder builder;
    public final ForegroundColorSpan span;

    public CountDownListener(NoticeSettingActivity activity, SpannableStringBuilder builder, ForegroundColorSpan span) {
        this.activity = activity;
        this.builder = builder;
        this.span = span;
    }

    @Override
    public void onTick2(long l) {
        // The tick value is ignored and the shared counter acts as the clock: 60 becomes 59, and
        // 59 is shown. Once the counter drops below zero, nothing more is updated.
        activity.retryCount--;
        if (activity.retryCount < 0) {
            return;
        }
        activity.authCodeProgressBar.setProgress(activity.retryCount);
        String text = activity.getResources().getString(R.string.auth_code_count_down_text,
                TextHelper.concatIntString(activity.retryCount, ""));
        // The placeholder's offset in the raw template is where the number starts in the formatted
        // text, because only the placeholder is replaced.
        int pos = activity.getResources().getString(R.string.auth_code_count_down_text).indexOf("%1$s");
        builder.clear();
        builder.append(text);
        // The reused span runs from the number's start up to, but not including, the text's last
        // character.
        builder.setSpan(span, pos, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.countDownText.setText(builder);
    }

    @Override
    public void onFinish() {
        NoticeSettingActivity.requestAuthCode(activity);
    }
}
