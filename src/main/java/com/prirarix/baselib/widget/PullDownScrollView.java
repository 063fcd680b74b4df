/*
 * Adds a pull-down stretch to a ScrollView. While the scroll sits at the top or bottom and the
 * finger moves down, the first child is shifted down by a third of that movement. On release the
 * child slides back to its saved bounds over 200 ms.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class PullDownScrollView extends ScrollView {
	public View contentView;
	public float lastY;
	public Rect originalRect = new Rect();

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Only the first child is moved; without one, touch handling is left entirely to
		// ScrollView.
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float thisY = lastY;
				float y = ev.getY();
				// Upward moves are skipped without updating lastY.
				if (y < lastY) {
					break;
				}
				// deltaY is negative for downward movement: lastY 100 and y 130 give -30, then
				// -10, so the child moves down 10 px.
				int deltaY = (int) (thisY - y);
				deltaY = deltaY / 3;
				lastY = y;
				int offset = contentView.getMeasuredHeight() - getHeight();
				int scrollY = getScrollY();
				if (scrollY == 0 || scrollY == offset) {
					// The first qualifying move only records the resting bounds; shifting starts
					// on the next one.
					if (originalRect.isEmpty()) {
						originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
					} else {
						contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY, contentView.getRight(), contentView.getBottom() - deltaY);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!originalRect.isEmpty()) {
					// Animates from the current offset back to zero while the layout is restored
					// at once, so the child visibly eases into place.
					TranslateAnimation animation = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
					animation.setDuration(200);
					contentView.startAnimation(animation);
					contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
					originalRect.setEmpty();
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
