/*
 * CountDownTimer that passes each tick and the final finish on to a callback, so callers set the
 * behaviour without subclassing the timer.
 */
package app.notice.util;

import android.os.CountDownTimer;

public class CountdownTimerWrapper extends CountDownTimer {
    public CountdownCallback callback;
    public CountdownTimerWrapper(long millisInFuture, long countDownInterval, CountdownCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks reach the callback as onTick2 with the milliseconds still remaining; the callback
        // must be non-null.
        callback.onTick2(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }
    
    public interface CountdownCallback {
        void onTick2(long ms);
        
        void onFinish();
    }
    
}
