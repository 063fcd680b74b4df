// Stand-in for ScaleImageView of the liyi ImageViewer library (com.liyi.viewer); not the library's
// code. One page of the viewer: a zoomable PhotoView filling a FrameLayout. The one-letter fields
// are the ones the app reads and writes directly.
package com.liyi.viewer.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;

import lib.viewer.core.ViewData;

/**
 * Nothing in this class runs an animation or reads b, c, h, l, o or q. They are only held for
 * callers, while the library's page plays its open and close animations itself.
 */
public class ScaleImageView extends FrameLayout {
    /** Where the image starts on screen when the viewer opens. */
    public ViewData b;
    /** Length of the open animation, in milliseconds. */
    public int c = 300;
    /** Screen width and height, used as the page size before the page is laid out. */
    public float d;
    public float e;
    /** Whether the background fades with the animation, and that background. */
    public boolean h = true;
    public Drawable l;
    /** The zoomable image. */
    public PhotoView j;
    /** Set while the open animation runs. */
    public boolean o;
    /** Set when the animation fits the known image size rather than the whole page. */
    public boolean q;
    private int position;

    public ScaleImageView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        d = metrics.widthPixels;
        e = metrics.heightPixels;
        j = new PhotoView(context);
        addView(j, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setViewData(ViewData viewData) {
        b = viewData;
    }

    public void setDuration(int duration) {
        c = duration;
    }

    public void setDoBackgroundAlpha(boolean doBackgroundAlpha) {
        h = doBackgroundAlpha;
    }

    public PhotoView getImageView() {
        return j;
    }
}
