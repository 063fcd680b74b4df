/*
 * Makes the view visible and slides it up from a translationY of 600 px to 0 over 300 ms. The
 * animation uses an OvershootEvaluator whose duration field is set to 150.
 */
package app.notice.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

public class ShowSlideRunnable implements Runnable {

    public final View view;

    public ShowSlideRunnable(NoticeMorePopupWindow popup, View view) {
        this.view = view;
    }

    @Override
    public void run() {

        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 600f, 0f);
        animator.setDuration(300);
        OvershootEvaluator evaluator = new OvershootEvaluator();
        evaluator.duration = 150.0F;
        animator.setEvaluator(evaluator);
        animator.start();
    }
}
