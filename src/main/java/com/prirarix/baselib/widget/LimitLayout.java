/*
 * A FrameLayout whose onMeasure rewrites the size in each incoming MeasureSpec before normal
 * FrameLayout measuring runs. For each axis, the size is capped at the set maximum. Below the
 * maximum, or when there is none, the size is raised to the view's minimum size if it falls to or
 * below that minimum, and the mode is kept. A limit of -1 means no maximum.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * description：限制显示大小的Layout
 * use for：有时候需要一个view的宽高接近内容，但是不能超过某一个大小，这时候就可以使用这个view
 */
public class LimitLayout extends FrameLayout
{
    //view的最大宽度
    public float maxWidth = -1;

    //view的最大高度
    public float maxHeight = -1;


    public LimitLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LimitLayout(Context context, AttributeSet attrs,
                       int defStyle)
    {
        super(context, attrs, defStyle);

    }

    public float getMaxHeight()
    {
        return maxHeight;
    }

    public float getMaxWidth()
    {
        return maxWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        final int heightMode, widthMode;
        int heightSize;
        int widthSize;
        final int minimumWidth, minimumHeight;

        heightMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);


        widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);

        minimumWidth = getMinimumWidth();
        // Example with no limit: available 500 and minimum 120 keep 500, while available 100 and
        // minimum 120 give 120.
        if (maxWidth == -1f)
        {
            if (minimumWidth < widthSize)
            {
                //这里maxWidth == -1表示没有限制
                //如果没有设置最小尺寸或者可用尺寸大于最小尺寸
                //则不修改widthSize的值，保持原来的测量模式，不变
            } else
            {
                //如果可用尺寸小于最小尺寸，则使用最小尺寸，否则保持原来的测量模式，不变
                widthSize = minimumWidth;
            }
        } else
        {
            // Example with maxWidth 300: available 500 gives 300 without consulting the minimum,
            // so a minimum of 400 still yields 300; available 200 with minimum 120 keeps 200. The
            // float limit is cut to int, so 300.7 becomes 300.
            if (widthSize >= maxWidth)
            {
                //设置了最大宽度，并且可用尺寸超过了了最大宽度，则将宽度设置为最大宽度
                widthSize = (int) maxWidth;
            } else
            {
                //如果可用尺寸小于最大尺寸
                //如果没有设置最小尺寸或者可用尺寸大于最小尺寸
                //则不修改widthSize的值，保持原来的测量模式，不变
                //否则使用最小尺寸，否则保持原来的测量模式，不变
                if (minimumWidth < widthSize)
                {
                    //保持原来的测量模式，不变
                } else
                {
                    widthSize = minimumWidth;
                }
            }
        }

        minimumHeight = getMinimumHeight();
        if (maxHeight == -1f)
        {
            if (minimumHeight < heightSize)
            {
                //这里maxHeight == -1表示没有限制
                //如果没有设置最小尺寸或者可用尺寸大于最小尺寸
                //则不修改heightSize的值，保持原来的测量模式，不变
            } else
            {
                //如果可用尺寸小于最小尺寸，则使用最小尺寸，否则保持原来的测量模式，不变
                heightSize = minimumHeight;
            }
        } else
        {
            // Height follows the same rules as width; for example, maxHeight 250 with 800
            // available gives 250.
            if (heightSize >= maxHeight)
            {
                //设置了最大高度，并且可用尺寸超过了了最大高度，则将高度设置为最大高度
                heightSize = (int) maxHeight;
            } else
            {
                //如果可用尺寸小于最大尺寸
                //如果没有设置最小尺寸或者可用尺寸大于最小尺寸
                //则不修改heightSize的值，保持原来的测量模式，不变
                //否则使用最小尺寸，否则保持原来的测量模式，不变
                if (minimumHeight < heightSize)
                {
                    //保持原来的测量模式，不变
                } else
                {
                    heightSize = minimumHeight;
                }
            }
        }

        // The original modes are kept, except that an UNSPECIFIED height with a limit becomes
        // AT_MOST the limit.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        if (maxHeight != -1f && heightMode == MeasureSpec.UNSPECIFIED)
        {
            // The AT_MOST bound is the larger of the limit and the minimum, so maxHeight 200 with
            // minimumHeight 260 gives AT_MOST 260; the size worked out above is not used in this
            // case.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max((int) maxHeight, minimumHeight), MeasureSpec.AT_MOST);
        }
        // The width keeps an UNSPECIFIED mode even when a limit is set, unlike the height above.
        int newWdithMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        super.onMeasure(newWdithMeasureSpec, newHeightMeasureSpec);
    }

    /**
     * The setter only stores the value, so a new limit shows at the next measure pass; -1 removes
     * the limit. setMaxWidth works the same way for width.
     */
    public void setMaxHeight(float maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(float maxWidth)
    {
        this.maxWidth = maxWidth;
    }
}
