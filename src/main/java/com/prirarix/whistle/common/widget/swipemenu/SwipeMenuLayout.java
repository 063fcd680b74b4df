/*
 * The constructor turns each SwipeMenuItem into a clickable column holding its optional icon and
 * title, sized by item.width, and passes taps to listView.onMenuItemClick together with this row.
 * onMeasure sizes the row by its content and gives the menu the summed item widths at the same
 * height; onLayout places the menu just past the right edge. Opening and closing only change the
 * translation of both children through setOffset, animated over 200 ms by animateTo.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.notice.ui.swipemenu.SwipeMenuItem;

/**
 * One list row with its swipe menu: the menu sits just past the right edge and both slide left by
 * offset, so an offset equal to the menu width shows the whole menu.
 */
public class SwipeMenuLayout extends ViewGroup {
    public View contentView;
    public LinearLayout menuView;
    public SwipeMenu menu;
    /** Adapter position of the row, updated each time the row is bound. */
    public int position;
    /**
     * Pixels the row is slid left, kept between 0 and getMenuWidth by setOffset.
     */
    public int offset;
    /**
     * The running animation, cancelled before a new one starts so two never compete over offset.
     */
    public ValueAnimator animator;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menu = menu;
        Context context = contentView.getContext();
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (final SwipeMenuItem item : menu.menuItems) {
            LinearLayout itemView = new LinearLayout(context);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundDrawable(item.background);
            if (item.icon != null) {
                ImageView iconView = new ImageView(context);
                iconView.setImageDrawable(item.icon);
                itemView.addView(iconView);
            }
            // A title view is added only for non-empty text, so an icon-only item has a single
            // child.
            if (!TextUtils.isEmpty(item.title)) {
                TextView titleView = new TextView(context);
                titleView.setText(item.title);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                titleView.setTextColor(item.titleColor);
                itemView.addView(titleView);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, item);
                }
            });
            // item.width is a fixed width in pixels; the height follows the menu, which is
            // measured to match the content.
            menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(menuView);
    }

    /**
     * Added up on every call from the items: widths 180 and 200 give 380.
     */
    public int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.menuItems) {
            width += item.width;
        }
        return width;
    }

    public boolean isOpen() {
        return offset > 0;
    }

    /** Whether x, in this row's coordinates, falls on the visible part of the menu. */
    public boolean isInMenu(float x) {
        // Example: a 1080 px row with offset 380 puts x of 700 or more on the menu.
        return offset > 0 && x >= getWidth() - offset;
    }

    public void setOffset(int offset) {
        // Clamped so that 500 with a 380 menu becomes 380 and -10 becomes 0; both children move
        // together, so the menu stays against the content's right edge.
        this.offset = Math.max(0, Math.min(offset, getMenuWidth()));
        contentView.setTranslationX(-this.offset);
        menuView.setTranslationX(-this.offset);
    }

    public void smoothOpen() {
        animateTo(getMenuWidth());
    }

    public void smoothClose() {
        animateTo(0);
    }

    /** Closes at once, without animation; used when the row is reused for another position. */
    public void close() {
        if (animator != null) animator.cancel();
        setOffset(0);
    }

    public void animateTo(int target) {
        if (animator != null) animator.cancel();
        // Starts from the current offset, so reversing midway continues smoothly.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        // Content with a fixed height is measured at it; otherwise it is left unspecified so the
        // content picks its own height.
        int childHeightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = contentView.getMeasuredHeight();
        // The menu gets the content's height exactly, so its items fill the row.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Laid out outside the row's bounds at x = width, so it shows only once translated left.
        menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
    }
}
