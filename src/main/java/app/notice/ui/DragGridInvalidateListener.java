/*
 * Asks the grid view to redraw on every animation frame, so anything it draws from animated state
 * is repainted as the value changes.
 */
package app.notice.ui;

import android.animation.ValueAnimator;

import com.prirarix.whistle.common.widget.DragGridView;

public class DragGridInvalidateListener implements ValueAnimator.AnimatorUpdateListener {
	public final DragGridView gridView;

	public DragGridInvalidateListener(DragGridView gridView) {
		this.gridView = gridView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		gridView.invalidate();
	}
}
