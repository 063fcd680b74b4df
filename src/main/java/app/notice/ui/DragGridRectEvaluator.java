/*
 * Animates a Rect for the drag grid by interpolating each edge separately, and logs the end
 * rectangle's left and top on every frame.
 */
package app.notice.ui;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

import com.prirarix.whistle.common.widget.DragGridView;

import app.notice.util.AppLogger;
import app.text.TextHelper;

public class DragGridRectEvaluator implements TypeEvaluator {

	public DragGridRectEvaluator(DragGridView dragGridView) {
	}

	@Override
	public Object evaluate(float fraction, Object startValue, Object endValue) {
		Rect start = (Rect) startValue;
		Rect end = (Rect) endValue;
		AppLogger.info(DragGridView.TAG, TextHelper.newStringBuilder("evaluate l=").append(end.left).append(" t=")
				.append(end.top).toString());
		// A new Rect is built for each frame, so the start and end rectangles are never modified.
		return new Rect(interpolate(start.left, end.left, fraction),
				interpolate(start.top, end.top, fraction),
				interpolate(start.right, end.right, fraction),
				interpolate(start.bottom, end.bottom, fraction));
	}

	public int interpolate(int start, int end, float fraction) {
		// Linear interpolation, truncated toward zero: start 10, end 30, fraction 0.25 gives
		// 0.25*20+10 = 15.
		return (int) (fraction * (end - start) + start);
	}
}
