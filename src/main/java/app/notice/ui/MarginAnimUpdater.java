/*
 * An animation update listener that turns a float fraction into a top margin for one view. At the
 * end of a negative-direction run, it also settles a second view's margin. The animator's value
 * must be a Float, and each frame pushes the result through setLayoutParams.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public class MarginAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int startMargin;
    public final int direction;
    public final boolean collapse;
    public final int offset;
    public final LinearLayout.LayoutParams topParams;
    public final View topView;
    public final LinearLayout.LayoutParams bottomParams;
    public final View bottomView;

    public MarginAnimUpdater(PublishState state, int startMargin, int direction, boolean collapse, int offset, LinearLayout.LayoutParams topParams, View topView, LinearLayout.LayoutParams bottomParams, View bottomView) {
        this.startMargin = startMargin;
        this.direction = direction;
        this.collapse = collapse;
        this.offset = offset;
        this.topParams = topParams;
        this.topView = topView;
        this.bottomParams = bottomParams;
        this.bottomView = bottomView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();

        int margin;
        // There are three curves: a direction below zero slides from 0 to -startMargin, collapse
        // slides from 0 to -offset, and the remaining case slides from -startMargin back to 0.
        // With a startMargin of 200 and a fraction of 0.25, the first gives -50 and the last gives
        // -150.
        if (direction < 0) {
            margin = (int) (-fraction * startMargin);
        } else if (collapse) {
            margin = -(int) (offset * fraction);
        } else {
            margin = (int) (startMargin * fraction) - startMargin;
        }

        topParams.setMargins(0, margin, 0, 0);
        topView.setLayoutParams(topParams);

        // Truncation makes this true only for fractions from 1 up to just below 2, which is
        // normally the final frame.
        if (direction < 0 && (int) fraction == 1) {
            bottomParams.setMargins(0, 0, 0, 0);
            bottomView.setLayoutParams(bottomParams);
            topParams.setMargins(0, -offset, 0, 0);
            topView.setLayoutParams(topParams);
        }
    }
}
