/*
 * Per-frame step of the viewer's enter animation. It reads the animator's value as a fraction and
 * sets the image's width, height and translation by linear interpolation between the given start
 * and end values. The animator must produce Float values, normally from 0 to 1. EnterAnimListener
 * sets the exact final size afterwards.
 */
package lib.viewer.core.impl;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.liyi.viewer.widget.ScaleImageView;

/**
 * Moves and resizes the start page's image from where it was on screen to where it ends in the
 * viewer, following the animated fraction.
 */
public class EnterAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScaleImageView view;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;
    public final float startWidth;
    public final float endWidth;
    public final float startHeight;
    public final float endHeight;
    public final EnterAnimCallback callback;

    public EnterAnimUpdateListener(ScaleImageView view, float startX, float endX, float startY, float endY,
                                   float startWidth, float endWidth, float startHeight, float endHeight,
                                   EnterAnimCallback callback) {
        this.view = view;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.callback = callback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires a float animator; any other value type throws ClassCastException here.
        float fraction = (Float) animation.getAnimatedValue();
        View image = (View) view.getImageView();
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Example: startWidth 100, endWidth 1080 and fraction 0.5 give 100 + 980 * 0.5 = 590 px.
        // The int cast truncates toward zero.
        params.width = (int) (startWidth + (endWidth - startWidth) * fraction);
        params.height = (int) (startHeight + (endHeight - startHeight) * fraction);
        // Setting layout params requests a new layout every frame, which is what resizes the view.
        image.setLayoutParams(params);
        // Translation moves the view without a new layout. Example: startX 40, endX 0 at fraction
        // 0.25 gives 40 - 40 * 0.25 = 30.
        image.setTranslationX(startX + (endX - startX) * fraction);
        image.setTranslationY(startY + (endY - startY) * fraction);
    }
}
