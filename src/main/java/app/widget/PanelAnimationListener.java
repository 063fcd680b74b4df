/*
 * Animator callback that slides a MenuPopup's panel by rewriting its bottom margin each frame.
 */
package app.widget;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

public class PanelAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MenuPopup menu;
    public final RelativeLayout.LayoutParams layoutParams;

    public PanelAnimationListener(MenuPopup menu, RelativeLayout.LayoutParams layoutParams_) {
        this.menu = menu;
        layoutParams = layoutParams_;
    }

    public void onAnimationUpdate(ValueAnimator animateValue) {

        Float animateFraction = (Float) animateValue.getAnimatedValue();
        // Linear in the fraction, from -menuHeight up to 0. With menuHeight 300, a fraction of 0.5
        // gives -150.
        layoutParams.bottomMargin = (int) (-menu.menuHeight + menu.menuHeight * animateFraction);
        // Setting the params again is what makes the panel lay out at the new margin.
        menu.menuPanel.setLayoutParams(layoutParams);
    }
}
