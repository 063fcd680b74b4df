/*
 * A subclass of ImageSwitcher that adds nothing beyond the constructor used when inflating it from
 * layout XML.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageSwitcher;

/**
 * Switcher holding the touch image views of the photo preview.
 */
public class ImageSwitcherTouch extends ImageSwitcher {

    public ImageSwitcherTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
