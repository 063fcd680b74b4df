/*
 * Main-thread completion step posted by ThumbAnimator: applies the animator's target checked state
 * to its switch.
 */
package com.prirarix.baselib.widget;

public class CheckedRunnable implements Runnable {
    public final ThumbAnimator animator;

    public CheckedRunnable(ThumbAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setChecked(animator.checked);
    }
}
