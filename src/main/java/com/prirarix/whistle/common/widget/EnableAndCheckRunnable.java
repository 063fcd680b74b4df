/*
 * Posted by ThumbAnimator when the thumb reaches the unchecked end; on the handler's thread it
 * enables the switch and applies the animator's checked value.
 */
package com.prirarix.whistle.common.widget;

public class EnableAndCheckRunnable implements Runnable {
    private final ThumbAnimator animator;

    public EnableAndCheckRunnable(ThumbAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setEnabled(true);
        animator.switchView.setChecked(animator.checked);
    }

}
