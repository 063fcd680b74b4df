/*
 * Moves a view's top margin by the animator's fraction, updating the LinearLayout params and
 * reapplying them on every frame.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

public class MarginAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final int startValue;
    public final int distance;
    public final LinearLayout.LayoutParams params;
    public final View view;

    public MarginAnimatorListener(PublishState popup, int startValue, int distance, LinearLayout.LayoutParams params, View view) {
        this.startValue = startValue;
        this.distance = distance;
        this.params = params;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        int top;
        float value = (Float)(animation.getAnimatedValue());
        // A non-negative startValue takes the margin from 0 to -distance; for example, distance
        // 200 at fraction 0.5 gives -100. A negative startValue eases it from startValue back to
        // 0; for example, -200 at 0.5 gives -100.
        if (startValue >= 0) {
            top = (int)(-value * distance);
        } else {
            top = (int)((1 - value) * startValue);
        }
        params.setMargins(0, top, 0, 0);
        view.setLayoutParams(params);
    }
}
