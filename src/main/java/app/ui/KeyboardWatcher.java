/*
 * Detects the soft keyboard from layout passes. The constructor registers the watcher on the decor
 * view's tree observer, and each global layout compares the visible frame with the root height.
 * The listener hears only when the state flips.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.base.keyboard.KeyboardStateListener;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a quarter of the screen, the keyboard counts as open. The listener hears of each
 * change.
 */
public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    public KeyboardStateListener listener;
    public boolean keyboardVisible;

    public KeyboardWatcher(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // Example: a root height of 2000 and a visible bottom of 1200 give 800, which is more than
        // 500, so the keyboard counts as shown; a 100-pixel bar alone stays below the threshold.
        boolean shown = keyboardHeight > screenHeight / 4;
        if (shown != keyboardVisible) {
            keyboardVisible = shown;
            // The listener may be null, and the new state is still recorded.
            if (listener != null) listener.onBoardToggled(shown, shown ? keyboardHeight : 0);
        }
    }
}
