/*
 * Makes one share-sheet item visible and fades it from transparent to opaque over 200 ms. There is
 * one runnable per item, so each item can be posted on its own.
 */
package lib.core.app.common.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades one item of the share sheet in; the items are posted one after another.
 */
public class PopupChildShowRunnable implements Runnable {
    public final SharePopupWindow popup;
    public final View child;

    public PopupChildShowRunnable(SharePopupWindow popup, View child) {
        this.popup = popup;
        this.child = child;
    }

    @Override
    public void run() {
        // Visibility is set first, because an animation on a hidden view would not be seen.
        child.setVisibility(View.VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        child.startAnimation(animation);
    }
}
