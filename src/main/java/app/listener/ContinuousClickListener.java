/*
 * Abstract click listener that drops clicks arriving within maxTime milliseconds of the last
 * accepted one; subclasses put their action in onContinuousClick.
 */
package app.listener;

import android.view.View;

/**
 * Click listener that passes on one click and ignores further clicks until the interval has
 * passed, or until reset() is called, so a double tap does not run an action twice.
 */
public abstract class ContinuousClickListener implements View.OnClickListener {
    public long maxTime;
    public long lastClickTime;

    public ContinuousClickListener() {
        this(500);
    }

    public ContinuousClickListener(long interval) {
        this.maxTime = interval;
    }

    public abstract void onContinuousClick(View v);

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Ignored clicks do not move lastClickTime: with 500 ms, clicks at 1000, 1300 and 1500 run
        // the action at 1000 and 1500 only.
        if (now - lastClickTime < maxTime) {
            return;
        }
        lastClickTime = now;
        onContinuousClick(v);
    }

    public void reset() {
        lastClickTime = 0;
    }
}
