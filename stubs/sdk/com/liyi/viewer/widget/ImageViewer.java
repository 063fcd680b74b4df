// Stand-in for ImageViewer of the liyi ImageViewer library (com.liyi.viewer); not the library's
// code. A full-screen pager of ScaleImageView pages; field a holds the viewer's state (pages,
// listeners, current state). Page changes go on to a.pageChangeListener, and a single tap closes
// the viewer unless the app sets another singleTapListener.
package com.liyi.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.common.widget.ScrollableViewPager;

import lib.viewer.core.impl.ViewerController;

public class ImageViewer extends FrameLayout {

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public final ViewerController a;
    public OnSingleTapListener singleTapListener = new OnSingleTapListener() {
        @Override
        public void onSingleTap() {
            a.close();
        }
    };

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollableViewPager viewPager = new ScrollableViewPager(context, null);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        a = new ViewerController(this, viewPager);
        // page changes go on to the app's listener in a.pageChangeListener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (a.pageChangeListener != null) a.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (a.pageChangeListener != null) a.pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (a.pageChangeListener != null) a.pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public int getCurrentPosition() {
        return a.viewPager.getCurrentItem();
    }

    /** The page shown now; before the pager has made its pages this is the start page. */
    public View getCurrentView() {
        int position = getCurrentPosition();
        for (int i = 0; i < a.viewPager.getChildCount(); i++) {
            View child = a.viewPager.getChildAt(i);
            if (child instanceof ScaleImageView && ((ScaleImageView) child).getPosition() == position) {
                return child;
            }
        }
        if (a.pagerAdapter != null && a.pagerAdapter.startPosition == position) {
            return a.pagerAdapter.startView;
        }
        return null;
    }

    public int getViewState() {
        return a.viewState;
    }

    /** Zoom of the shown image; 1 when nothing is shown. */
    public float getImageScale() {
        View view = getCurrentView();
        return view == null ? 1.0f : ((ScaleImageView) view).getImageView().getScale();
    }
}
