/*
 * Moves a view vertically in step with a value animator, scaling each animated value by a fixed
 * pixel offset.
 */
package app.notice.listener;

import android.animation.ValueAnimator;
import android.view.View;

import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

public class NoticeDetailAnimatorListener implements
		ValueAnimator.AnimatorUpdateListener
{
	public final NoticeDetailActivity activity;
	public final View view;
	public final int offset;
	
	public NoticeDetailAnimatorListener(final NoticeDetailActivity activity,
			final View view, final int offset)
	{
		this.activity = activity;
		this.view = view;
		this.offset = offset;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// The animator must produce Float values or this cast fails. For example, value 0.5 with
		// offset 200 moves the view down 100 px.
		Float value = (Float)animator.getAnimatedValue();
		view.setTranslationY(value * (float)offset);
	}
}
