/*
 * A RelativeLayout whose only constructor, used for XML inflation, replaces any background with a
 * fully transparent color, so subclasses start with an empty background.
 */
package com.prirarix.baselib.widget.bubbleView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/*
  气泡布局，背景透明
 */
public class BubbleLayout extends RelativeLayout {

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#00000000"));
    }

}
