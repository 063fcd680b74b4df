/*
 * Swallows every touch on the scan frame: returning true marks each event as handled, so none goes
 * on to other views.
 */
package app.qrcode.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes every touch on the scan frame so it does not reach the camera preview underneath.
 */
public final class ScanTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
