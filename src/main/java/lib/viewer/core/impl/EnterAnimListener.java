/*
 * Brackets the enter animation. At the start it reports STATE_OPENING through the callback's
 * controller. At the end it sets the image view to the page size, clears the translation the
 * update listener applied, and runs EnterAnimCallback.
 */
package lib.viewer.core.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.liyi.viewer.widget.ScaleImageView;

/**
 * Ends the enter animation: the image is given the whole page (viewWidth x viewHeight) again and
 * the callback runs.
 */
public class EnterAnimListener extends AnimatorListenerAdapter {
    public final ScaleImageView view;
    public final EnterAnimCallback callback;
    public final float viewWidth;
    public final float viewHeight;

    public EnterAnimListener(ScaleImageView view, EnterAnimCallback callback, float viewWidth, float viewHeight) {
        this.view = view;
        this.callback = callback;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        callback.controller.dispatchViewState(ViewerController.STATE_OPENING, view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The size set here replaces the interpolated one that EnterAnimUpdateListener left, so
        // the image fills the page exactly even if the last frame stopped short of the end values.
        View image = (View) view.getImageView();
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.width = (int) viewWidth;
        params.height = (int) viewHeight;
        image.setLayoutParams(params);
        // Translations go back to 0 so the full-size image sits at the page's origin.
        image.setTranslationX(0);
        image.setTranslationY(0);
        // Called last, so the open states are reported only once the image is in its final place.
        callback.run();
    }
}
