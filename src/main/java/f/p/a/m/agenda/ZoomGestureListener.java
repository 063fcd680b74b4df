/*
 * Drives a WeekView's zoom from pinch gestures: begin sets the zooming flag and calls prepareZoom,
 * each scale step sets zoomHeight and redraws, and end clears the flag.
 */
package f.p.a.m.agenda;

import android.view.ScaleGestureDetector;

import com.prirarix.baselib.widget.weekview.WeekView;

/**
 * Listens to scale gestures and scales the view.
 */
public class ZoomGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

    public final WeekView weekView;

    public ZoomGestureListener(WeekView weekView){
        this.weekView = weekView;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Height is the base height times the gesture's factor, rounded; a base of 100 with factor
        // 1.25 gives 125.
        int scale = Math.round(weekView.zoomBaseHeight * detector.getScaleFactor());
        weekView.zoomHeight = scale;
        weekView.invalidate();
        return true;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        weekView.zooming = true;
        weekView.prepareZoom();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        weekView.zooming = false;
    }
}
