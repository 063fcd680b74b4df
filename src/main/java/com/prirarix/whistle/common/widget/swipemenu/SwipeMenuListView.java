/*
 * Turns list rows into swipeable rows by wrapping the content adapter so each row view sits in a
 * SwipeMenuLayout with its own menu. Touch handling runs in two stages. onInterceptTouchEvent
 * records the down point and row, and it takes over the gesture once the gesture counts as a
 * horizontal swipe or as a touch that only closes the open menu. onTouchEvent then moves the row's
 * offset and settles the row open or closed on release. openLayout is the one shared record of the
 * open row, and it is cleared wherever a row closes, is rebound or the adapter changes.
 */
package com.prirarix.whistle.common.widget.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import app.notice.ui.swipe.SwipeMenuCreator;
import app.notice.ui.swipemenu.SwipeMenuItem;

/**
 * ListView whose rows can be swiped left to reveal a menu built by the menu creator. Only one row
 * is open at a time; touching anywhere outside the open menu closes it.
 */
public class SwipeMenuListView extends ListView {
    /**
     * Values of touchDirection; each gesture starts at DIRECTION_NONE and is fixed to one of the
     * other two values at most once.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 2;

    public SwipeMenuCreator menuCreator;
    public OnMenuItemClickListener onMenuItemClickListener;
    /** The adapter given to setAdapter, before it is wrapped for menus. */
    public ListAdapter contentAdapter;
    /**
     * Row under the current ACTION_DOWN, or null when the touch is not on a wrapped row.
     */
    public SwipeMenuLayout touchLayout;
    public SwipeMenuLayout openLayout;
    public float downX;
    public float downY;
    /**
     * The offset touchLayout had at the down event, so a swipe on a row that is already open
     * continues from where its menu stands.
     */
    public int startOffset;
    public int touchDirection;
    /** Set when a touch only closes the open menu; the rest of that gesture is swallowed. */
    public boolean closingTouch;
    /**
     * Platform distance, in pixels for this display, that a finger must move before a gesture
     * counts as a scroll or swipe.
     */
    public int touchSlop;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // A creator set after the adapter wraps that adapter now.
        if (contentAdapter != null) {
            setAdapter(contentAdapter);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        contentAdapter = adapter;
        // The rows are rebuilt for the new adapter, so no old layout may stay recorded as open.
        openLayout = null;
        // Without a menu creator the rows are not wrapped, so findLayoutAt finds no
        // SwipeMenuLayout and no swipe ever starts.
        super.setAdapter(adapter == null || menuCreator == null ? adapter : new SwipeMenuAdapter(adapter));
    }

    public void closeMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            openLayout = null;
        }
    }

    /** Closes the menu of the row showing adapter position position, if that row is on screen. */
    public void closeMenu(int position) {
        // Only rows currently attached as children are searched; a row scrolled off screen is
        // closed instead when getView rebinds it.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).position == position) {
                ((SwipeMenuLayout) child).smoothClose();
                if (openLayout == child) openLayout = null;
            }
        }
    }

    /**
     * Receives the row and item that were tapped; the listener gets the row's position as last set
     * by the adapter's getView.
     */
    public void onMenuItemClick(SwipeMenuLayout layout, SwipeMenuItem item) {
        boolean handled = false;
        if (onMenuItemClickListener != null) {
            handled = onMenuItemClickListener.onMenuItemClick(layout.position, false, layout.menu, item);
        }
        // A listener returning false leaves the closing to the list.
        if (!handled) {
            layout.smoothClose();
            if (openLayout == layout) openLayout = null;
        }
    }

    public SwipeMenuLayout findLayoutAt(float x, float y) {
        // pointToPosition gives an adapter position, and subtracting the first visible position
        // turns it into a child index: position 12 with position 9 first visible is child 3. A
        // header, a footer or any other unwrapped row gives null.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) return null;
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    /** Decides once per gesture whether it is a horizontal swipe or a vertical scroll. */
    public void updateDirection(MotionEvent ev) {
        // Once decided, the direction holds until the next ACTION_DOWN resets it.
        if (touchDirection != DIRECTION_NONE) return;
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // With touchSlop 8, dx 10 and dy 4 give horizontal, dx 10 and dy 12 give vertical, and dx
        // 5 and dy 5 leave the direction undecided for the next move. A tie of dx and dy past the
        // slop counts as vertical.
        if (dx > touchSlop && dx > dy) {
            touchDirection = DIRECTION_HORIZONTAL;
        } else if (dy > touchSlop) {
            touchDirection = DIRECTION_VERTICAL;
        }
    }

    public boolean isSwiping() {
        // A horizontal gesture that began off a wrapped row is not a swipe and falls through to
        // normal list handling.
        return touchDirection == DIRECTION_HORIZONTAL && touchLayout != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchDirection = DIRECTION_NONE;
                closingTouch = false;
                touchLayout = findLayoutAt(downX, downY);
                // The x value is made relative to the row before the open layout is asked whether
                // it hits the menu. A tap on the open menu's items therefore still reaches them,
                // while any other touch closes the menu.
                if (openLayout != null && (touchLayout != openLayout || !openLayout.isInMenu(downX - openLayout.getLeft()))) {
                    closeMenu();
                    closingTouch = true;
                    // Returning true intercepts the whole gesture, so no row sees a press, and
                    // closingTouch makes onTouchEvent swallow the remaining events.
                    return true;
                }
                if (touchLayout != null) startOffset = touchLayout.offset;
                break;
            case MotionEvent.ACTION_MOVE:
                updateDirection(ev);
                // Intercepting sends ACTION_CANCEL to the child that had the touch and routes the
                // following events to onTouchEvent.
                if (isSwiping()) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closingTouch) return true;
        int action = ev.getActionMasked();
        // When no child took the down event, the list receives the events directly, so the
        // direction must be decided here as well.
        if (action == MotionEvent.ACTION_MOVE && touchDirection == DIRECTION_NONE) {
            updateDirection(ev);
            if (isSwiping()) {
                // The list may have started a press or long press on the row; cancel it.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (isSwiping()) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Moving left raises the offset: startOffset 0, downX 300 and a move to x 220 give
                // offset 80.
                touchLayout.setOffset(startOffset + (int) (downX - ev.getX()));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Released past half the menu width the menu opens, otherwise it closes.
                if (touchLayout.offset > touchLayout.getMenuWidth() / 2) {
                    // For a menu 160 wide, an offset of 81 opens it while an offset of 80 closes
                    // it.
                    touchLayout.smoothOpen();
                    openLayout = touchLayout;
                } else {
                    touchLayout.smoothClose();
                    if (openLayout == touchLayout) openLayout = null;
                }
                // The reset ensures a later move event cannot be taken as part of this swipe.
                touchDirection = DIRECTION_NONE;
            }
            // Every event of a swipe is consumed, so the list does not also scroll or register a
            // click.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnMenuItemClickListener {
        /**
         * @param position adapter position of the row
         * @param isLeftMenu whether the menu came from the left edge; this list only opens menus
         *                   on the right, so it is false
         * @return true when the click is handled and the menu may stay as it is
         */
        boolean onMenuItemClick(int position, boolean isLeftMenu, SwipeMenu menu, SwipeMenuItem item);
    }

    /**
     * Wraps each row of the content adapter in a SwipeMenuLayout with the menu built for it.
     */
    public class SwipeMenuAdapter implements WrapperListAdapter {
        public final ListAdapter adapter;

        public SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a recycled SwipeMenuLayout is reused; anything else, including null on the
            // first bind, gets a new wrapper.
            SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
            // The content adapter gets back the content view from the recycled wrapper, so its own
            // view recycling keeps working.
            View content = adapter.getView(position, layout == null ? null : layout.contentView, parent);
            // A new wrapper is needed when the content adapter returned a view other than the one
            // inside the wrapper. The menu is built once per wrapper and without a position, so
            // every row gets the same kind of menu.
            if (layout == null || layout.contentView != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menuCreator.create(menu);
                layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
            } else {
                // A reused wrapper may have been left open for its previous row, so it starts
                // closed for the new one.
                layout.close();
            }
            // The recorded open row is dropped when its layout now shows another position.
            if (openLayout == layout) openLayout = null;
            // closeMenu(int) and onMenuItemClick read this position.
            layout.position = position;
            return layout;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the wrapped adapter, so notifyDataSetChanged on that
            // adapter refreshes this list directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through unchanged, so ListView only recycles wrappers between rows
            // of the same content type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
