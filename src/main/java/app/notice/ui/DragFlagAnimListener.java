/*
 * An animator listener that raises the grid's dragAnimating flag while an animation runs and
 * lowers it when the animation ends. It calls DragGridView.updateAnimationState after each change.
 */
package app.notice.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prirarix.whistle.common.widget.DragGridView;

public class DragFlagAnimListener extends AnimatorListenerAdapter {
    public final DragGridView gridView;

    public DragFlagAnimListener(DragGridView gridView) {
        this.gridView = gridView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        gridView.dragAnimating = false;
        DragGridView.updateAnimationState(gridView);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        gridView.dragAnimating = true;
        DragGridView.updateAnimationState(gridView);
    }
}
