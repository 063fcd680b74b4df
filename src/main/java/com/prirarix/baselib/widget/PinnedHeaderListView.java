/*
 * A ListView that draws a copy of the current section header over its rows, shifted by
 * headerOffset as the next header pushes it out. The list is its own scroll listener and passes
 * events on to any outside listener. With a SectionAdapter, onScroll picks, measures and offsets
 * the header. With a PinnedHeaderAdapter, the adapter calls updatePinnedHeader instead. In both
 * cases, dispatchDraw paints the cached pinnedView.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.notice.ui.PinnedHeaderAdapter;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener
{
    public SectionAdapter sectionAdapter;
    public AbsListView.OnScrollListener externalScrollListener;
    public View pinnedView;
    public float headerOffset;
    /**
     * With pinnedPosition, this records the section id and index that the cached pinnedView
     * belongs to, and onScroll compares them to decide whether to reuse the view.
     */
    public int pinnedSectionId = 0;
    public boolean pinHeaders = true;
    public int pinnedPosition = 0;
    /**
     * The width mode from the last onMeasure, used by measureAndLayout; before any measure it is
     * 0, which is MeasureSpec.UNSPECIFIED.
     */
    public int measureMode;

    public PinnedHeaderListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Registered through super because the overridden setOnScrollListener only stores an
        // outside listener; without this call, onScroll would never run.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void setOnItemClickListener(ItemClickListener listener)
    {
        super.setOnItemClickListener(listener);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l)
    {
        this.externalScrollListener = l;
    }

    public void setPinnedHeaderView(View view)
    {
        this.pinnedView = view;
    }

    /**
     * For adapters that drive the pinned header from their own scroll listener
     * (PinnedHeaderAdapter); position is the first visible row. A pushed-up header follows the
     * bottom of the first row, and a gone header is moved above the top.
     */
    public void updatePinnedHeader(int position)
    {
        if (pinnedView == null || !(getAdapter() instanceof PinnedHeaderAdapter))
        {
            return;
        }
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
        measureAndLayout(pinnedView);
        int height = pinnedView.getMeasuredHeight();
        int state = adapter.getPinnedHeaderState(position);
        if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE)
        {
            headerOffset = -height;
        } else
        {
            adapter.configurePinnedHeader(pinnedView, position, 255);
            View first = getChildAt(0);
            int bottom = first != null ? first.getBottom() : height;
            // Example: a 40 px header with a first-row bottom of 25 in the PUSHED_UP state gives
            // an offset of -15; a bottom of 60, or any other state, gives 0.
            headerOffset = state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP && bottom < height ? bottom - height : 0;
        }
        invalidate();
    }

    public void setPinHeaders(boolean pinHeaders)
    {
        this.pinHeaders = pinHeaders;
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        pinnedView = null;
        // A SectionAdapter drives the pinned header from here; a PinnedHeaderAdapter drives it
        // itself through updatePinnedHeader. Any cached pinned header is dropped first.
        sectionAdapter = adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    public final void measureAndLayout(View v)
    {
        // A view that has not requested layout keeps its earlier size, so repeated calls on an
        // unchanged header do no work.
        if (!v.isLayoutRequested())
        {
            return;
        }

        ViewGroup.LayoutParams params = v.getLayoutParams();
        int spec;
        // Only a positive fixed height is used exactly; MATCH_PARENT and WRAP_CONTENT are negative
        // constants that fall to UNSPECIFIED, so the header takes its content height.
        if (params != null && params.height > 0)
        {
            spec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else
        {
            spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), measureMode);
        v.measure(widthSpec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // Drawn after super so the header covers the rows; the translation places it, and the clip
        // stops it at its measured height.
        if ((sectionAdapter != null || getAdapter() instanceof PinnedHeaderAdapter) && pinHeaders && pinnedView != null)
        {
            int saveCount = canvas.save();
            canvas.translate(0, headerOffset);
            canvas.clipRect(0, 0, getWidth(), pinnedView.getMeasuredHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (externalScrollListener != null)
        {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (getAdapter() instanceof PinnedHeaderAdapter)
        {
            return;
        }

        // There is no pinned header when there is no section data, pinning is off, or a ListView
        // header view is still at the top; rows hidden earlier are made visible again.
        if (sectionAdapter == null || sectionAdapter.getCount() == 0 || !pinHeaders
                || firstVisibleItem < getHeaderViewsCount())
        {
            pinnedView = null;
            headerOffset = 0;
            for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i)
            {
                View itemView = getChildAt(i);
                if (itemView != null)
                {
                    itemView.setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        // From here on, positions are adapter positions without the ListView header views, as the
        // SectionAdapter expects.
        firstVisibleItem -= getHeaderViewsCount();
        int section = sectionAdapter.getSectionForPosition(firstVisibleItem);

        int sectionId = sectionAdapter.getSectionId(section);
        boolean newSection = false;

        // A cached header from another section id is dropped, so the adapter does not reuse it as
        // convertView.
        pinnedView = (pinnedSectionId == sectionId) ? pinnedView : null;
        if (section != pinnedPosition || pinnedView == null)
        {
            newSection = true;
        }
        pinnedView = sectionAdapter.getSectionHeaderView(section, pinnedView, PinnedHeaderListView.this);
        if (newSection)
        {
            measureAndLayout(pinnedView);
            pinnedPosition = section;
        }
        measureAndLayout(pinnedView);
        pinnedSectionId = sectionId;

        headerOffset = 0f;
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i)
        {
            if (sectionAdapter.isSectionHeader(i))
            {
                View header = getChildAt(i - firstVisibleItem);
                float headerTop = header.getTop();
                float pinnedViewMeasuredHeight = pinnedView.getMeasuredHeight();
                header.setVisibility(VISIBLE);
                // Example: a pinned header 40 tall and a row header 40 tall at top 25 give an
                // offset of -15, so the row header pushes the pinned one up. A row header at or
                // above the top becomes INVISIBLE and keeps its space.
                if (pinnedViewMeasuredHeight >= headerTop && headerTop > 0)
                {
                    headerOffset = headerTop - header.getHeight();
                } else if (headerTop <= 0)
                {
                    header.setVisibility(INVISIBLE);
                }
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (externalScrollListener != null)
        {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Positions are adapter positions without ListView header views; getSectionForPosition maps a
     * row to its section index, and getSectionId of that index decides header reuse.
     */
    public interface SectionAdapter
    {
        int getCount();

        boolean isSectionHeader(int position);

        View getSectionHeaderView(int position, View convertView, ViewGroup parent);

        int getSectionForPosition(int position);

        int getSectionId(int position);
    }

    public abstract static class ItemClickListener implements OnItemClickListener
    {
    }
}
