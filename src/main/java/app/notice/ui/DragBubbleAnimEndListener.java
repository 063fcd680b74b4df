/*
 * Runs when a drag bubble's animation ends: if the bubble has an anchor view, that view's parent
 * may intercept touches again and the anchor is made visible; then the bubble is reset in every
 * case.
 */
package app.notice.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewParent;

import com.prirarix.whistle.common.widget.DragBubbleView;

public class DragBubbleAnimEndListener extends AnimatorListenerAdapter {
	public final DragBubbleView bubble;

	public DragBubbleAnimEndListener(DragBubbleView bubble) {
		super();
		this.bubble = bubble;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (bubble.anchorView != null) {
			ViewParent parent = bubble.anchorView.getParent();
			parent.requestDisallowInterceptTouchEvent(false);
			bubble.anchorView.setVisibility(View.VISIBLE);
		}
		bubble.reset();
	}
}
