/*
 * Measures as tall as all its rows, so it never scrolls itself and shows at full height inside a
 * scroll view.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 用于在scrollview中的gridview，高度将为完全显示状态
 */
public class WholeHeightGridView extends GridView {
    public WholeHeightGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

    }

    public WholeHeightGridView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Replaces the parent's height spec with an AT_MOST bound too large to limit anything; the
        // shift by two keeps the size clear of the spec's two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
