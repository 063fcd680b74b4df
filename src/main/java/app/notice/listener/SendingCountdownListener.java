/*
 * Countdown callback for the SMS button on the read-people screen. Each tick passes the remaining
 * milliseconds, the text builder and the colour span to ReadPeopleFragment.updateSmsCountDownText.
 * On finish it sets the button text for the sending state and refreshes the fragment.
 */
package app.notice.listener;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.prirarix.whistle.common.utils.Constants;

import app.notice.util.CountdownTimerWrapper;

public class SendingCountdownListener implements CountdownTimerWrapper.CountdownCallback {
    public final ReadPeopleFragment owner;
    public final SpannableStringBuilder text;
    public final ForegroundColorSpan span;

    public SendingCountdownListener(ReadPeopleFragment readPeopleFragment, SpannableStringBuilder text, ForegroundColorSpan span) {
        this.owner = readPeopleFragment;
        this.text = text;
        this.span = span;
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // 86400000 ms is 24 hours. With that much time or more left and text already on the SMS
        // button, the tick returns and leaves the button unchanged.
        if (millisUntilFinished >= 86400000L) {
            if (!TextUtils.isEmpty(this.owner.smsButton.getText())) {
                return;
            }
            ReadPeopleFragment.updateSmsCountDownText(this.owner, this.text, this.span, millisUntilFinished);
        }
        ReadPeopleFragment.updateSmsCountDownText(this.owner, this.text, this.span, millisUntilFinished);
    }

    @Override
    public void onFinish() {
        ReadPeopleFragment owner = this.owner;
        owner.smsButton.setText(Constants.getTipBySendState(owner.context, Constants.SMSViewState.SENDING.getType()));
        this.owner.refresh();
    }
}
