/*
 * Single-line, end-ellipsized text view that shrinks its text size on each measure until the text
 * fits one line.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {

    /**
     * Size from XML or the theme, captured once; each measure starts again from it.
     */
    public final float baseTextSize;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = getTextSize();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        baseTextSize = getTextSize();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting first lets the text grow back when more width becomes available.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, baseTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int ellipsisCount = getLayout().getEllipsisCount(0);
        // The size shrinks by one pixel, but not below one pixel, until line 0 no longer
        // ellipsises.
        while (ellipsisCount > 0 && getTextSize() > 1) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (getTextSize() - 1));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            ellipsisCount = getLayout().getEllipsisCount(0);
        }
    }

}
