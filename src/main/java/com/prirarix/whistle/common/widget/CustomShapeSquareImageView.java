/*
 * Shape image view forced to a square whose side is its measured width.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomShapeSquareImageView extends CustomShapeImageView {

    public CustomShapeSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomShapeSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measured height is replaced by the width: 200 wide and 150 tall becomes 200
        // by 200.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
