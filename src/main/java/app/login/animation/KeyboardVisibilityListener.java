/*
 * Watches layout passes of the login screen's root view to tell when the soft keyboard opens or
 * closes, and notifies the activity only when that state flips.
 */
package app.login.animation;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import com.prirarix.whistle.module.login.view.LoginActivity;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LoginActivity activity;

    public KeyboardVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        View rootLayout = activity.binding.rootLayout;
        Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics displayMetrics = rootLayout.getResources().getDisplayMetrics();
        // The keyboard counts as shown when it covers more than 100dp of the view.
        boolean keyboardShown;
        // For example, at density 2.0 the visible frame must end more than 200 pixels above the
        // root's bottom.
        if (rootLayout.getBottom() - rect.bottom > displayMetrics.density * 100.0F) {
            keyboardShown = true;
        } else {
            keyboardShown = false;
        }
        boolean wasShown = activity.keyboardShown;
        // Comparing with the stored flag keeps repeated layout passes from notifying the activity
        // again for the same state.
        if (wasShown && !keyboardShown || !wasShown && keyboardShown) {
            activity.keyboardShown = keyboardShown;
            activity.onKeyboardVisibilityChanged(keyboardShown);
        }
    }
}
