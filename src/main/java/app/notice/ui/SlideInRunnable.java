/*
 * Makes the view visible and slides it up into place by animating translationY from 600 to 0
 * pixels over 300 ms.
 */
package app.notice.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * POPUP 滑入动画
 */
public class SlideInRunnable implements Runnable {
    public final View view;

    public SlideInRunnable(NoticeMorePopupWindow popup,View view){
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.VISIBLE);
        // The animator uses an OvershootEvaluator whose duration field is set to 150 before the
        // animation starts.
        ValueAnimator va = ObjectAnimator.ofFloat(view, "translationY",
                new float[] { 600, 0 });
        va.setDuration(300);
        OvershootEvaluator es = new OvershootEvaluator();
        es.duration = 150;
        va.setEvaluator(es);
        va.start();
    }
}
