/*
 * onMeasure and onLayout walk the visible children in the same order with the same wrapping rule:
 * a line is full when the next child, with its margins, would pass the width inside the padding.
 * Because the rule is shared, the measured height and the placed positions agree. GONE children
 * take no room. With the line limit on, measuring stops at the second line and later children are
 * laid out at zero size; setLimitLine asks for a new layout so the change shows.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, starting a new line when a child no longer fits. With the
 * line limit on, only the first LIMITED_LINES lines are shown.
 */
public class FlowLayout extends ViewGroup {
    public static final int LIMITED_LINES = 2;

    public boolean limitLine;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitLine(boolean limitLine) {
        this.limitLine = limitLine;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the width spec carries a size of 0, maxWidth is negative and every child after the
        // first starts its own line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wider than maxWidth still goes onto an empty line, so no line is ever empty.
            // For example, with maxWidth 300 and three children 120 wide, the lines are 240 and
            // 120.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // This is reached on the child that would open the third line; it and all later
                // children add no width or height.
                if (limitLine && lines == LIMITED_LINES) break;
                lines++;
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            // widest can pass maxWidth when a lone child is wider; resolveSize then caps it for an
            // EXACTLY or AT_MOST spec.
            widest = Math.max(widest, lineWidth);
        }
        height += lineHeight;
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + childWidth > maxWidth) {
                lines++;
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            if (limitLine && lines > LIMITED_LINES) {
                // Children past the last allowed line are not shown.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            // Margins add space around the child on its line but are not part of its own bounds.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Together with the three generateLayoutParams overrides, this makes every child carry
        // MarginLayoutParams, which onMeasure and onLayout cast to.
        return p instanceof MarginLayoutParams;
    }
}
