package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.core.main.module.notice.listener.KeyboardHiddenRunnable;
import app.notice.listener.KeyboardResizeListener;
import app.core.main.module.notice.listener.KeyboardShownRunnable;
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
            // Assumes the listener is a KeyboardResizeListener; any other OnSizeChangedListener
            // implementation causes a ClassCastException.
            KeyboardResizeListener listener = (KeyboardResizeListener) sizeChangedListener;
            int heightDiff = oldh - h;
            // 高度变化超过50dp时才处理
            if (Math.abs(heightDiff) >= CommonUtils.dpToPx(listener.host.context, 50.0F)) {
                if (heightDiff > 0) {
                    listener.host.application.handler.postDelayed(new KeyboardShownRunnable(listener), 50L);
                } else {
                    listener.host.application.handler.postDelayed(new KeyboardHiddenRunnable(listener), 50L);
                }
            }
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    /**
     * This interface is an empty marker interface; the real callback is reached through the cast
     * above.
     */
    public static interface OnSizeChangedListener {
    }
}
