/*
 * Runnable that makes the welcome content visible, fades it in, and starts the crash check and
 * initialisation.
 */
package app.welcome.startup;

import android.animation.ObjectAnimator;
import android.view.View;

import com.prirarix.whistle.module.welcome.view.WelcomeActivity;

public final class FadeInRunnable implements Runnable {

    public final WelcomeActivity activity;

    public FadeInRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        WelcomeActivity activity = this.activity;
        activity.contentLayout.setVisibility(View.VISIBLE);
        // The alpha animates from 0 to 1 over 500 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(activity.contentLayout, "alpha", 0.0f, 1.0f);
        animator.setDuration(500);
        animator.start();
        // Called right after the animation starts, so the crash check does not wait for the fade
        // to finish.
        activity.checkCrashAndInit();
    }
}
