/*
 * A background thread that moves a PortedSwitch's thumb 2 px at a time toward targetRange
 * (checked) or 0 (unchecked) through setThumbPosition, sleeping THUMB_ANIMATION_DURATION ms
 * between steps. On reaching the end it posts a runnable to the switch's main-thread handler that
 * commits the checked state. From 0 to 60 it makes 30 position updates with 29 sleeps.
 */
package com.prirarix.whistle.common.widget;

public class ThumbAnimator extends Thread {
    public final int targetRange;

    public final boolean checked;

    public final PortedSwitch switchView;

    public ThumbAnimator(PortedSwitch switchView, boolean checked, int targetRange) {
        this.switchView = switchView;
        this.checked = checked;
        this.targetRange = targetRange;
    }

    @Override
    public void run() {
        if (checked) {
            do {
                // Clamping lands exactly on the target: from 59 the next step is 60, not 61.
                switchView.setThumbPosition(Math.min(switchView.thumbPosition + 2, targetRange));
                if (switchView.thumbPosition >= targetRange) {
                    // The final commit is posted to the main handler and the loop ends.
                    switchView.handler.post(new CheckedStateRunnable(this));
                    break;
                }
                try {
                    Thread.sleep(PortedSwitch.THUMB_ANIMATION_DURATION);
                } catch (InterruptedException e) {

                    e.printStackTrace();
                }
            } while (true);
        } else {
            do {
                switchView.setThumbPosition(Math.max(switchView.thumbPosition - 2, 0));
                if (switchView.thumbPosition <= 0) {
                    // This path also enables the switch when it commits the unchecked state.
                    switchView.handler.post(new EnableAndCheckRunnable(this));
                    break;
                }
                try {
                    Thread.sleep(PortedSwitch.THUMB_ANIMATION_DURATION);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (true);
        }
    }
}
