/*
 * Draws up to SIDE_ITEMS items on each side of the current one, all shifted by dragOffset so the
 * column follows the finger. onTouchEvent adds vertical movement to dragOffset and moves
 * currentItem through setCurrentItem for every full itemHeight, keeping the remainder. On release,
 * a remainder over half an item takes one more step.
 */
package com.prirarix.whistle.common.widget.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * Vertical wheel: the current item is drawn in the middle between two selection dividers, with
 * its neighbours above and below. Dragging moves one item per item height.
 */
public class WheelVerticalView extends AbstractWheel {
    /**
     * Five rows are drawn: the current item plus two on each side.
     */
    public static final int SIDE_ITEMS = 2;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float itemHeight;
    /** Drag not yet turned into whole items, in pixels. */
    public float dragOffset;
    public float lastY;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each row is 36dp high, converted to pixels once.
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Distance from a row's centre to its baseline, so text sits vertically centred on the
        // row.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
            int index = currentItem + i;
            // Neighbours wrap on a cyclic wheel, so with 10 items, current 0 and i = -2 the index
            // is 8; otherwise rows past either end are left blank.
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // The current item is dark and its neighbours light grey.
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            canvas.drawText(viewAdapter.getItemText(index), getWidth() / 2f, centerY + i * itemHeight + dragOffset + baseline, paint);
        }
        if (selectionDivider != null) {
            // Dividers go just above and below the middle row: centerY 90 with itemHeight 36 gives
            // top 72 and bottom 108.
            int top = (int) (centerY - itemHeight / 2);
            int bottom = (int) (centerY + itemHeight / 2);
            // At least 1 px for a drawable that reports no intrinsic height.
            int height = Math.max(1, selectionDivider.getIntrinsicHeight());
            selectionDivider.setBounds(0, top - height, getWidth(), top);
            selectionDivider.draw(canvas);
            selectionDivider.setBounds(0, bottom, getWidth(), bottom + height);
            selectionDivider.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by one item height brings the previous item to the middle.
                while (Math.abs(dragOffset) >= itemHeight) {
                    int step = dragOffset > 0 ? -1 : 1;
                    int before = currentItem;
                    setCurrentItem(currentItem + step);
                    // At the end of a wheel that does not wrap, setCurrentItem leaves the item
                    // unchanged; clearing the offset and leaving the loop keeps it from spinning
                    // forever.
                    if (currentItem == before) {
                        dragOffset = 0;
                        break;
                    }
                    // The remainder is kept: with itemHeight 36, a drag of +50 steps back one item
                    // and leaves an offset of 14.
                    dragOffset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps past half an item: an offset of -20 with height 36 moves to the next item.
                if (Math.abs(dragOffset) > itemHeight / 2) {
                    setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
                }
                dragOffset = 0;
                invalidate();
                break;
        }
        // Every event is consumed, so the view keeps receiving MOVE and UP.
        return true;
    }
}
