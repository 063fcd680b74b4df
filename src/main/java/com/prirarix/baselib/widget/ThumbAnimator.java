/*
 * Moves the switch thumb 2 pixels every 10 ms toward targetRange or 0 on its own thread. It then
 * posts a runnable to the switch's main-thread handler that applies the checked state; the
 * unchecked path also re-enables the switch.
 */
package com.prirarix.baselib.widget;

/**
 * Background thread that moves the thumb step by step to the target side
 * and then sets the checked state on the main thread.
 */
public class ThumbAnimator extends Thread{
    public final PortedSwitch switchView;
    public final boolean checked;
    public final int targetRange;

    public ThumbAnimator(PortedSwitch view, boolean checked, int targetRange) {
        this.switchView = view;
        this.checked = checked;
        this.targetRange = targetRange;
    }

    @Override
    public void run() {
        boolean result;
        if (checked) {
            do {
                // Clamping to the target makes the last step land exactly on it; from 0 to a range
                // of 52 takes 26 steps, about 260 ms.
                switchView.setThumbPosition(Math.min(switchView.thumbPosition + 2, targetRange));
                result = switchView.thumbPosition < targetRange;
                if (!result) {
                    switchView.handler.post(new CheckedRunnable(this));
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt only cuts this pause short; the loop keeps stepping until the
                    // end is reached.
                    e.printStackTrace();
                }
            } while (true);
        } else {
            do {
                switchView.setThumbPosition(Math.max(switchView.thumbPosition - 2, 0));
                result = switchView.thumbPosition > 0;
                if (!result) {
                    switchView.handler.post(new EnableAndCheckRunnable(this));
                    break;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
        }
    }
}
