/*
 * An animation update listener that grows the pin view's text size and opacity together with the
 * animated fraction, then schedules a redraw.
 */
package app.notice.ui;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.PinView;

public class PinViewAnimUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final PinView pinView;

    public PinViewAnimUpdater(PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        pinView.textPaint.setTextSize(pinView.getTextSize() * fraction);

        // A fraction of 0.5 gives an alpha of 127 and half the view's text size.
        int alpha = (int) (255 * fraction);
        pinView.textPaint.setAlpha(alpha);

        pinView.postInvalidate();
    }
}
