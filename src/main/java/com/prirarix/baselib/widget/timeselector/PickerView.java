/*
 * Draws a list of strings as a vertical wheel around selectedIndex, shifted by scrollOffset. A
 * drag feeds scrollBy, which moves selectedIndex whenever the offset passes half an item and keeps
 * the offset within half an item. Release runs settle, which animates the offset back to zero and
 * then reports the item. setData and setSelected change the wheel silently, and a touch-down or
 * setSelected cancels a running settle so it does not report.
 */
package com.prirarix.baselib.widget.timeselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items. The selected item sits in the middle; dragging scrolls the items,
 * and on release the wheel settles on the nearest one and reports it.
 */
public class PickerView extends View {
    /** Items drawn above and below the selected one. */
    public static final int SIDE_ITEMS = 2;

    public List<String> items = new ArrayList<>();
    /**
     * Stays in range for a non-empty list; for an empty list it is 0, which getSelectedText guards
     * against.
     */
    public int selectedIndex;
    /** How far the items are dragged from their resting place, in pixels; positive is down. */
    public float scrollOffset;
    /**
     * Touch y of the previous event, so each move scrolls by the change since then.
     */
    public float lastY;
    public float itemHeight;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator settleAnimator;
    public OnSelectListener onSelectListener;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List<String> items) {
        this.items = items;
        // Keeps the old index if it still fits; index 40 against a 30-item list becomes 29, and an
        // empty list gives 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        scrollOffset = 0;
        invalidate();
    }

    /** Shows the item at index as selected, without reporting it; a negative index is ignored. */
    public void setSelected(int index) {
        // An index past the end is ignored as well.
        if (index < 0 || index >= items.size()) return;
        if (settleAnimator != null) settleAnimator.cancel();
        selectedIndex = index;
        scrollOffset = 0;
        invalidate();
    }

    public String getSelectedText() {
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows by default, the selected item plus SIDE_ITEMS on each side, 150dp at 30dp per
        // item, unless the spec forces another height.
        int height = resolveSize((int) (itemHeight * (SIDE_ITEMS * 2 + 1)), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Offset from a y to the baseline that centres the text's ascent-to-descent box on that y.
        float baseline = -(metrics.ascent + metrics.descent) / 2;
        // One item beyond SIDE_ITEMS is drawn on each side, so an item scrolling in from the edge
        // shows before it reaches a full row.
        for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
            int index = selectedIndex + i;
            if (index < 0 || index >= items.size()) continue;
            float y = centerY + i * itemHeight + scrollOffset;
            // Items fade as they move away from the middle.
            float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (SIDE_ITEMS + 1)));
            // Alpha is 255 at the centre and falls to 51 at SIDE_ITEMS + 1 items away and beyond.
            paint.setColor(Color.argb((int) (255 * (1 - distance * 0.8f)), 0x33, 0x33, 0x33));
            canvas.drawText(items.get(index), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no items lets the touch go to other views.
        if (items.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) settleAnimator.cancel();
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    public final void scrollBy(float dy) {
        scrollOffset += dy;
        // Moving down by half an item brings the previous item to the middle, and up the next one.
        while (scrollOffset > itemHeight / 2 && selectedIndex > 0) {
            selectedIndex--;
            scrollOffset -= itemHeight;
        }
        // With itemHeight 30, an offset of 0 dragged by -40 passes -15, so the next item is
        // selected and the offset becomes -10.
        while (scrollOffset < -itemHeight / 2 && selectedIndex < items.size() - 1) {
            selectedIndex++;
            scrollOffset += itemHeight;
        }
        // At either end the wheel stops within half an item.
        scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
        invalidate();
    }

    public final void settle() {
        // Runs from the current offset to zero in 150 ms; selectedIndex is already final, so the
        // report comes from onAnimationEnd.
        settleAnimator = ValueAnimator.ofFloat(scrollOffset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled settle from reporting.
            public boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reports even when the index did not change, such as after a tap.
                if (!canceled && onSelectListener != null) {
                    onSelectListener.onSelect(items.get(selectedIndex));
                }
            }
        });
        settleAnimator.start();
    }

    public interface OnSelectListener {
        void onSelect(String text);
    }
}
