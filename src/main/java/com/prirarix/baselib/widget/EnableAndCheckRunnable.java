/*
 * Posted by ThumbAnimator once the thumb reaches position 0: re-enables the switch, then applies
 * the animator's target checked state.
 */
package com.prirarix.baselib.widget;

public class EnableAndCheckRunnable implements Runnable {

    public final ThumbAnimator animator;

    public EnableAndCheckRunnable(ThumbAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setEnabled(true);
        animator.switchView.setChecked(animator.checked);
    }
}
