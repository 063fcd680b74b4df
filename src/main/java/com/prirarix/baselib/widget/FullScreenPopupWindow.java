/*
 * A PopupWindow whose view-and-size constructor turns clipping off, so the popup may extend past
 * the screen edges and cover the whole screen. The other constructors pass straight to PopupWindow
 * and leave clipping at its default.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * description：全屏的PopupWindow
 */
public class FullScreenPopupWindow extends PopupWindow
{
    public FullScreenPopupWindow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FullScreenPopupWindow(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenPopupWindow()
    {
        super();
    }

    public FullScreenPopupWindow(View contentView, int width, int height, boolean focusable)
    {
        super(contentView, width, height, focusable);
        setClippingEnabled(false);
    }
}
