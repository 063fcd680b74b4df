/*
 * Holds the viewer's data (page urls, one ViewData per page, the start page and options) and its
 * listeners. It is the one place where state changes are recorded and reported: dispatchViewState
 * and close store the state in viewState and tell viewerStateListener. ViewerPagerAdapter calls
 * bindItemView to fill each page. showImmediately, or the enter animation classes, move the state
 * from opening to watching.
 */
package lib.viewer.core.impl;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.liyi.viewer.widget.ScaleImageView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.ScrollableViewPager;

import java.util.List;

import app.viewer.image.ImageLoader;
import app.viewer.image.listener.ViewerCallback;
import lib.viewer.core.ViewData;
import lib.viewer.core.impl.adapter.ViewerPagerAdapter;
import lib.viewer.core.listener.ImageLongClickListener;

/**
 * State of an image viewer: its pages of image urls, where each image starts on screen, and the
 * listeners. It binds page views and reports state changes.
 */
public class ViewerController {
    public static final int STATE_BEGIN_OPEN = 1;
    public static final int STATE_OPENING = 2;
    public static final int STATE_COMPLETE_OPEN = 3;
    public static final int STATE_WATCHING = 4;
    public static final int STATE_COMPLETE_CLOSE = 7;

    public View rootView;
    public ScrollableViewPager viewPager;
    public ViewerPagerAdapter pagerAdapter;
    public List<String> imageUrls;
    public List<ViewData> viewDataList;
    public int startPosition;
    public boolean indicatorVisible = true;
    public boolean imageZoomEnabled = true;
    public boolean enterAnimEnabled = true;
    public int animDuration = 300;
    /**
     * Last reported state, written only by dispatchViewState and close.
     */
    public int viewState;
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewerCallback viewerStateListener;
    public ImageLongClickListener imageLongClickListener;
    /** Loads the page images in place of the default loading below, when set. */
    public ImageLoader<String> imageLoader;

    public ViewerController(View rootView, ScrollableViewPager viewPager) {
        this.rootView = rootView;
        this.viewPager = viewPager;
    }

    /** Shows the image of position in view; its size is noted in the page's view data once loaded. */
    public void bindItemView(final int position, final ScaleImageView view) {
        view.setPosition(position);
        // imageUrls and viewDataList need an entry for every page index; a shorter viewDataList
        // throws IndexOutOfBoundsException here.
        final ViewData viewData = viewDataList.get(position);
        view.setViewData(viewData);
        ImageView imageView = (ImageView) view.getImageView();
        // A custom imageLoader takes over entirely, so on that path the image size is not written
        // into the view data.
        if (imageLoader != null) {
            imageLoader.displayImage(position, imageUrls.get(position), imageView);
        } else {
            ImageLoaderUtils.displayImage2(imageView, imageUrls.get(position), ImageLoaderUtils.talkPicOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View loaded, Bitmap bitmap) {
                            // Writes into the same ViewData object this page was given, but only
                            // after the bitmap has loaded.
                            viewData.imageWidth = bitmap.getWidth();
                            viewData.imageHeight = bitmap.getHeight();
                        }
                    });
        }
        // The listener is set even while imageLongClickListener is null. It reads the field on
        // each press, so a listener assigned later still works.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false without a listener lets the long press go on to other handlers.
                if (imageLongClickListener == null) return false;
                imageLongClickListener.onLongClickImage(position, view);
                return true;
            }
        });
    }

    public void dispatchViewState(int state, ScaleImageView view) {
        // The state is stored before the listener runs, so a listener reading viewState already
        // sees the new value.
        viewState = state;
        // Reports the position of the given view, not the pager's current item.
        if (viewerStateListener != null) viewerStateListener.onViewStateChanged(view.getPosition(), state);
    }

    /** Shows the start page at once, without the enter animation. */
    public void showImmediately(ScaleImageView view) {
        view.setVisibility(View.VISIBLE);
        // Paging is enabled here just as EnterAnimCallback does after the animation, so both paths
        // leave the pager scrollable.
        viewPager.setScrollable(true);
        dispatchViewState(STATE_COMPLETE_OPEN, view);
        dispatchViewState(STATE_WATCHING, view);
    }

    /** Hides the viewer. */
    public void close() {
        // The root view is hidden before the listener hears STATE_COMPLETE_CLOSE. No page view is
        // passed, so the reported position comes from the pager's current item.
        rootView.setVisibility(View.GONE);
        viewState = STATE_COMPLETE_CLOSE;
        if (viewerStateListener != null) {
            viewerStateListener.onViewStateChanged(viewPager.getCurrentItem(), STATE_COMPLETE_CLOSE);
        }
    }
}
