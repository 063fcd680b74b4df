/*
 * Maps the popup's animated fraction to menuPanel's bottom margin and reapplies the params on
 * every frame.
 */
package app.notice.ui;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class SlideAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomMenuPopup popup;
    public final RelativeLayout.LayoutParams params;

    public SlideAnimatorListener(BottomMenuPopup popup, RelativeLayout.LayoutParams params) {
        this.popup = popup;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float)animation.getAnimatedValue();
        // value times h minus h runs from -menuHeight to 0; for a 300 px menu, fraction 0.25 gives
        // -225.
        params.bottomMargin = (int)(value * popup.menuHeight - popup.menuHeight);
        popup.menuPanel.setLayoutParams(params);
    }
}
