/*
 * Lets the user move a grid item by drawing a bitmap copy of it over the grid. A long press
 * snapshots the cell into hoverDrawable and hides the real view. Each move shifts hoverBounds by
 * the finger's travel and redraws. Release animates the copy onto the target cell, and the
 * animator's listeners receive the grid and that cell. A non-null dragView marks a move in
 * progress, and the flags combined by updateAnimationState keep touches from moving the copy while
 * an animation runs.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.notice.ui.DragFlagAnimListener;
import app.notice.ui.DragGridInvalidateListener;
import app.notice.ui.DragGridRectEvaluator;
import app.notice.ui.DragReorderAnimListener;

/**
 * Grid whose items can be moved: a long press lifts the item, a copy of it follows the finger,
 * and on release the copy glides into the cell under the finger and the drag listener is told the
 * item's new position, so the owner can reorder its data.
 */
public class DragGridView extends GridView implements AdapterView.OnItemLongClickListener {
    public static final String TAG = "DragGridView";

    public OnDragListener onDragListener;
    public boolean dragAnimating;
    public boolean reorderAnimating;
    /** Whether a lift or drop animation runs; touches are ignored meanwhile. */
    public boolean animating;
    /** The item being moved, hidden while its copy is drawn. */
    public View dragView;
    public BitmapDrawable hoverDrawable;
    public Rect hoverBounds;
    public float lastX;
    public float lastY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    /**
     * animating is refreshed only here, as the OR of dragAnimating and reorderAnimating, so it
     * must be called after either flag changes for the touch checks to see the change.
     */
    public static void updateAnimationState(DragGridView gridView) {
        gridView.animating = gridView.dragAnimating || gridView.reorderAnimating;
    }

    public int findPositionAt(int x, int y) {
        return pointToPosition(x, y);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press during a move or an animation is refused, so only one copy exists at a
        // time.
        if (animating || dragView != null) return false;
        dragView = view;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        hoverDrawable = new BitmapDrawable(getResources(), bitmap);
        hoverBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        hoverDrawable.setBounds(hoverBounds);
        view.setVisibility(INVISIBLE);
        // The copy grows a little to show it has been lifted.
        int grow = view.getWidth() / 20;
        // For a 200 px wide cell grow is 10, so the lifted copy is 20 px wider and taller and
        // stays centred on the cell.
        Rect lifted = new Rect(hoverBounds.left - grow, hoverBounds.top - grow, hoverBounds.right + grow, hoverBounds.bottom + grow);
        animateHover(lifted).addListener(new DragFlagAnimListener(this));
        return true;
    }

    /** Moves the copy's bounds to target; each frame sets the bounds and redraws. */
    public final ValueAnimator animateHover(Rect target) {
        // Starts from a copy of hoverBounds, because the update listener replaces hoverBounds on
        // every frame and the start value must stay fixed.
        ValueAnimator animator = ValueAnimator.ofObject(new DragGridRectEvaluator(this), new Rect(hoverBounds), target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                hoverBounds = (Rect) animation.getAnimatedValue();
                hoverDrawable.setBounds(hoverBounds);
            }
        });
        animator.addUpdateListener(new DragGridInvalidateListener(this));
        animator.start();
        return animator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null && !animating) {
                    // Moves the copy by the change since the last event, so it keeps its offset
                    // from the finger.
                    hoverBounds.offset((int) (ev.getX() - lastX), (int) (ev.getY() - lastY));
                    hoverDrawable.setBounds(hoverBounds);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    invalidate();
                    return true;
                }
                // The position is tracked before a drag starts as well. When the long press fires
                // in the middle of a gesture, the first drag move is then measured from the latest
                // point and the copy does not jump.
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragView != null) {
                    // UP and CANCEL both end the move, so a cancelled gesture still starts the
                    // drop animation.
                    drop((int) ev.getX(), (int) ev.getY());
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Glides the copy into the cell under (x, y), or back to its own cell outside the items. */
    public final void drop(int x, int y) {
        int position = findPositionAt(x, y);
        // pointToPosition returns an adapter position, and subtracting the first visible position
        // gives the child index; position 12 with position 8 first visible is child 4.
        View target = position == INVALID_POSITION ? dragView : getChildAt(position - getFirstVisiblePosition());
        // getChildAt gives null for an index outside the children, and the copy then returns to
        // the moved item's own cell.
        if (target == null) target = dragView;
        Rect cell = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        animateHover(cell).addListener(new DragReorderAnimListener(this, target));
    }

    /** Ends a move: the copy goes away and the moved item shows again. */
    public void finishMove(View target) {
        // Shows the item hidden at the long press again; clearing hoverDrawable stops dispatchDraw
        // from drawing the copy.
        if (dragView != null) dragView.setVisibility(VISIBLE);
        dragView = null;
        hoverDrawable = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The copy is drawn after the children, so it lies on top of every cell.
        if (hoverDrawable != null) hoverDrawable.draw(canvas);
    }

    public interface OnDragListener {
        /** The dragged item was dropped at position. */
        void onPositionChanged(int position);
    }
}
