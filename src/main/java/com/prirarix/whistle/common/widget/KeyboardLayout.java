/*
 * A FrameLayout with only the constructor used when inflating layout XML; it adds no measuring or
 * layout of its own.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root container of the web page screen; it is resized with the window when the soft keyboard
 * opens.
 */
public class KeyboardLayout extends FrameLayout {

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
