/*
 * Moves a single-select layout's cursor as an animation runs, then asks for a redraw, which
 * postInvalidate allows from any thread.
 */
package app.notice.ui;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

public class SingleSelectAnimListener implements ValueAnimator.AnimatorUpdateListener {
	public final SingleSelectLayout layout;
	public final float startValue;
	public final float endValue;

	public SingleSelectAnimListener(SingleSelectLayout layout, float startValue, float endValue) {
		this.layout = layout;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// 获取改变的值
		float value = (Float) animation.getAnimatedValue();
		// endValue acts as a distance scaled by the animated value: start 100, end 50 and value
		// 0.5 give 125.
		layout.cursorX = startValue + endValue * value;
		layout.postInvalidate();
	}
}
