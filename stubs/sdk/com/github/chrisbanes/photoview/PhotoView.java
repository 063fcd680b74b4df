// Stand-in for the chrisbanes PhotoView library (PhotoView); not the library's code.
// An ImageView whose picture can be zoomed through its attacher; taps go to the double-tap
// listener the caller sets.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public final PhotoViewAttacher attacher;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        attacher = new PhotoViewAttacher(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public float getScale() {
        return attacher.getScale();
    }

    public void setScale(float scale, boolean animate) {
        attacher.setScale(scale, getWidth() / 2f, getHeight() / 2f, animate);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        gestureDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while the ImageView constructor sets a picture from the layout
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps reach the gesture detector here, so pinching and dragging do nothing, unlike
        // PhotoView, whose attacher handles those touches itself.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
