/*
 * An animator listener for a reorder move in a DragGridView. It marks reorderAnimating for the
 * span of the animation. At the end, it reports the position under the moved view before finishing
 * the move.
 */
package app.notice.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.prirarix.whistle.common.widget.DragGridView;

import app.notice.util.AppLogger;

public class DragReorderAnimListener extends AnimatorListenerAdapter {
    public final DragGridView gridView;
    public final View target;

    public DragReorderAnimListener(DragGridView gridView, View target) {
        this.gridView = gridView;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (gridView.onDragListener != null) {
            // The centre of the moved view picks the landing position; a view spanning from left
            // 100 to right 300 gives a centerX of 200.
            int centerX = (target.getLeft() + target.getRight()) / 2;
            int centerY = (target.getTop() + target.getBottom()) / 2;
            int targetPos = gridView.findPositionAt(centerX, centerY);
            AppLogger.info(DragGridView.TAG, "onAnimationEnd position = " + targetPos);
            gridView.onDragListener.onPositionChanged(targetPos);
        }
        gridView.reorderAnimating = false;
        DragGridView.updateAnimationState(gridView);
        // finishMove runs last, after the position has been read from the view's final bounds and
        // the flag has been cleared.
        gridView.finishMove(target);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        gridView.reorderAnimating = true;
        DragGridView.updateAnimationState(gridView);
    }
}
