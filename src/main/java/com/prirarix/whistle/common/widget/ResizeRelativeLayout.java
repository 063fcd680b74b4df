/*
 * Watches its own height changes and reacts only to changes of at least 50 dp. When the height
 * shrinks by that much it posts a ScrollToFocusRunnable; when it grows by that much it posts a
 * ClearFocusRunnable, both after 50 ms on the application handler reached through the listener.
 * The stored listener is cast to KeyboardResizeListener, so any other OnSizeChangedListener throws
 * ClassCastException here; the interface itself has no methods.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.notice.listener.ClearFocusRunnable;
import app.notice.listener.KeyboardResizeListener;
import app.notice.listener.ScrollToFocusRunnable;
import app.notice.util.CommonUtils;

public class ResizeRelativeLayout extends RelativeLayout {

    public OnSizeChangedListener sizeChangedListener;

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            KeyboardResizeListener listener = (KeyboardResizeListener) sizeChangedListener;
            // Positive when the layout shrank: a height going from 1800 to 1100 gives 700.
            int heightDiff = oldh - h;
            // 高度变化超过50dp时才处理
            if (Math.abs(heightDiff) >= CommonUtils.dpToPx(listener.activity.context, 50.0F)) {
                if (heightDiff > 0) {
                    // The runnable is posted with a 50 ms delay rather than run inside
                    // onSizeChanged.
                    listener.activity.application.handler.postDelayed(new ScrollToFocusRunnable(listener), 50L);
                } else {
                    listener.activity.application.handler.postDelayed(new ClearFocusRunnable(listener), 50L);
                }
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    public static interface OnSizeChangedListener {
    }
}
