/*
 * Drops repeat taps that come within intervalMillis of the last accepted one. Accepted taps
 * refresh the confirm button, so instances must be ConfirmClickListener.
 */
package app.selector.listener;

import android.view.View;

import app.selector.ui.ConfirmClickListener;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public long lastClickTime;
    public int intervalMillis = 2000;

    public ThrottledClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // With an interval of 2000, taps at 1000 and 2500 differ by 1500, so the second is
        // ignored; a tap at 3100 differs by 2100 and is accepted.
        if (0 < timeInterval && timeInterval < intervalMillis){
            //在点击间隔内，表示重复点击
            return;
        }

        lastClickTime = currentTime;

        ((ConfirmClickListener) this).activity.updateConfirmButton();
    }
}
