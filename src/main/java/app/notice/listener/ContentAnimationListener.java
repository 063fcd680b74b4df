/*
 * Sets the owning fragment's isFirstShow flag when the content animation ends; the start and
 * repeat callbacks do nothing, so only a finished animation changes that flag.
 */
package app.notice.listener;

import android.view.animation.Animation;

/**
 * 通知列表页动画监听器
 */
public class ContentAnimationListener implements Animation.AnimationListener {

    public final MyNoticeFragment owner;

    public ContentAnimationListener(MyNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.isFirstShow = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
