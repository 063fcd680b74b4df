/*
 * Lays out a title row whose first child is a name and whose second is a read-order label. Before
 * the normal LinearLayout measure, it measures both children at their natural widths. When they
 * and their margins do not fit the offered width, it caps the name's maximum width so the
 * read-order label keeps its full size. The last width and label width are remembered so the cap
 * is recomputed only when one of them changes.
 */
package com.prirarix.whistle.common.widget.CardView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.notice.util.AppLogger;

public class CardTitleView extends LinearLayout {

    public static final String TAG = CardTitleView.class.getSimpleName();

    public int lastMeasuredWidth;
    public int lastReadWidth;

    public CardTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thisDeclaredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A new row width lifts the earlier limit so the name is measured at its full width again.
        if (thisDeclaredWidth != lastMeasuredWidth) {
            ((TextView) getChildAt(0)).setMaxWidth(Integer.MAX_VALUE);
            lastMeasuredWidth = thisDeclaredWidth;
            lastReadWidth = 0;
        }
        // Zero specs mean UNSPECIFIED, so each child reports its natural, unconstrained width.
        measureChildren(0, 0);
        TextView name = (TextView) getChildAt(0);
        TextView readOrder = (TextView) getChildAt(1);

        int nameWidth = name.getMeasuredWidth();
        int readOrderWidth = readOrder.getMeasuredWidth();

        AppLogger.debug(TAG, "onMeasure:  measure size --> " + thisDeclaredWidth + "name width --> " + nameWidth + "read width ---> " + readOrderWidth);

        // measure with Layout margins
        LayoutParams nameLayoutParam = (LayoutParams) name.getLayoutParams();
        int nameWidthWithMargin = nameLayoutParam.leftMargin + nameLayoutParam.rightMargin;

        LayoutParams readLayoutParam = (LayoutParams) readOrder.getLayoutParams();
        int readWidthWithMargin = readLayoutParam.leftMargin + readLayoutParam.rightMargin;

        // 空间不足时限制名称的最大宽度
        if (thisDeclaredWidth < nameWidth + nameWidthWithMargin + readOrderWidth + readWidthWithMargin) {
            if (readOrderWidth != 0 && thisDeclaredWidth != 0) {
                if (lastReadWidth != readOrderWidth || lastMeasuredWidth != thisDeclaredWidth) {
                    lastReadWidth = readOrderWidth;
                    lastMeasuredWidth = thisDeclaredWidth;

                    // Leftover space for the name: with 300px offered, name and label margins of
                    // 8px each, and a 60px label, the cap is 300 - 8 - 60 - 8 = 224px.
                    int maxWidth = thisDeclaredWidth - nameWidthWithMargin - readOrderWidth - readWidthWithMargin;

                    name.setMaxWidth(maxWidth);
                    AppLogger.debug(TAG, "onMeasure: maxWidth --> " + maxWidth);
                }
            }
        }

        // The real measure then runs with the cap in place, so the name is ellipsised or wrapped
        // inside it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
