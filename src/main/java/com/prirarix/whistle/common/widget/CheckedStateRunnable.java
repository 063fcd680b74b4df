/*
 * Posted by ThumbAnimator when the thumb reaches the checked end, applying the animator's checked
 * value on the handler's thread.
 */
package com.prirarix.whistle.common.widget;

public class CheckedStateRunnable implements Runnable {
    private final ThumbAnimator animator;

    public CheckedStateRunnable(ThumbAnimator animator) {
        super();
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.switchView.setChecked(animator.checked);
    }

}
