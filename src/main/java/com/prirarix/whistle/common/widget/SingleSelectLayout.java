package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;

import app.notice.ui.SingleSelectAnimListener;
import app.notice.ui.SingleSelectLayoutListener;

/**
 * 单选LinearLayout，支持和ViewPager联动，用于和ViewPager联动的时候请先调用 {@link #setViewPager(ViewPager)}进行设置
 *
 * @see SingleSelectLayout#setViewPager(ViewPager)
 * @see R.styleable#SingleSelectLayout_showCursor
 * @see R.styleable#SingleSelectLayout_cursorColor
 */
public class SingleSelectLayout extends LinearLayout {

    public static final int MIN_INDEX = 0;

    public boolean showCursor = false;//是否显示游标
    public int cursorColor;//游标颜色
    public View markedView;
    public int markedIndex = -1;
    public boolean dragging = false;//是否拖拽事件
    public OnSelectChangedListener selectChangedListener;
    public View lastSelectedView;
    public View selectedView;//当前所选的View
    public int currentIndex = -1;//当前所选的index,如果没有就是 -1

    /**
     * 当前选择项改变的回调
     */
    public interface OnSelectChangedListener {
        /**
         * 当选择项改变的时候
         *
         * @param selectedView 当前选择的项
         * @param currentIndex 当前选择的项的index
         * @param lastIndex    上次选择的项的index
         */
        void onSelect(View selectedView, int currentIndex, int lastIndex);
    }

    public Paint cursorPaint;
    public int childCount;
    public float cursorX;
    public float itemWidth;
    public Path path = new Path();
    public float paddingLeft;
    public float paddingTop;
    public float radius;
    public float contentRight;
    public float contentBottom;

    public SingleSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SingleSelectLayout, 0, 0);
        showCursor = a.getBoolean(R.styleable.SingleSelectLayout_showCursor, false);
        cursorColor = a.getColor(R.styleable.SingleSelectLayout_cursorColor, getContext().getResources().getColor(R.color.app_theme_color));

        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setColor(cursorColor);
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        cursorPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics()));
        cursorPaint.setStrokeWidth(5);

        getViewTreeObserver().addOnGlobalLayoutListener(new SingleSelectLayoutListener(this));
    }

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1234:
                    View view = (View) msg.obj;
                    view.setSelected(true);
                    break;
            }
        }

    };

    public final void selectView(View view, boolean useAni) {
        int lastIndex = currentIndex;
        currentIndex = 0;
        int len = getChildCount();
        for (int i = 0; i < len; i++) {
            View childView = getChildAt(i);
            childView.setSelected(false);
            if (view == childView) {
                currentIndex = i;
            }
        }
        //显示游标时，延时选中 view
        if (showCursor) {
            if (handler.hasMessages(1234)) {
                handler.removeMessages(1234);
            }
            Message msg = Message.obtain();
            msg.what = 1234;
            msg.obj = view;
            handler.sendMessageDelayed(msg, 100);
        } else {
            view.setSelected(true);
        }

        selectedView = view;

        if (lastSelectedView != view && selectChangedListener != null) {
            selectChangedListener.onSelect(view, currentIndex, lastIndex);
        }
        lastSelectedView = view;

        if (useAni) {
            //需要绘制的位置就是新旧view的距离
            float lastX = cursorX;
            float targetX = itemWidth * (currentIndex + 0.5f);
            float offset = targetX - lastX;
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            va.setDuration(200);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            va.addUpdateListener(new SingleSelectAnimListener(this, lastX, offset));
            va.start();
        }

    }

    /**
     * 选中指定index的item
     *
     * @param position 选择的item位置
     */
    public void selectIndex(int position, boolean useAni) {
        if (position < 0 || position > getLastIndex())
            throw new ArrayIndexOutOfBoundsException("setCurrentIndex error, "
                    + "index(" + position + ") is not in the valid range(" + 0
                    + "," + getLastIndex() + ")");
        View targetView = getChildAt(position);
        selectView(targetView, useAni);
    }

    /**
     * 获取当前选择的项的index
     *
     * @return 当前选择item的位置
     */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * 获取最后一个item的位置
     *
     * @return 最后一个item的位置
     */
    public int getLastIndex() {
        return getChildCount() - 1;
    }

    /**
     * 获取当前选中的View
     *
     * @return 当前选中的View
     */
    public View getSelectedView() {
        return selectedView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showCursor) {
            return;
        }

        float startX = cursorX - (itemWidth / 2) + paddingLeft;
        if (startX < paddingLeft) {
            startX = paddingLeft;
        }
        float endX = cursorX + (itemWidth / 2) + paddingLeft;
        if (endX > contentRight) {
            endX = contentRight;
        }
        float outerRect1StartX = cursorX - (itemWidth / 2) + radius + paddingLeft;
        float outerRect2StartX = cursorX + (itemWidth / 2) - radius + paddingLeft;

        path.moveTo(startX, paddingTop);
        path.addArc(new RectF(startX, paddingTop, startX + radius * 2, contentBottom), 90, 180);
        canvas.drawPath(path, cursorPaint);

        path.moveTo(outerRect2StartX, paddingTop);
        path.addArc(new RectF(endX - radius * 2, paddingTop, endX, contentBottom), 270, 180);
        canvas.drawPath(path, cursorPaint);

        path.moveTo(outerRect1StartX, paddingTop);
        path.lineTo(outerRect2StartX, paddingTop);
        path.lineTo(outerRect2StartX, contentBottom);
        path.lineTo(outerRect1StartX, contentBottom);
        path.lineTo(outerRect1StartX, paddingTop);

        path.close();
        canvas.drawPath(path, cursorPaint);

        path.reset();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        childCount = getChildCount();
        itemWidth = (contentRight - paddingLeft) / childCount;
        int index = currentIndex == -1 ? 0 : currentIndex;
        cursorX = (index + 0.5f) * itemWidth;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        paddingLeft = getPaddingLeft();
        paddingTop = getPaddingTop();
        contentRight = (w - getPaddingRight());
        contentBottom = (h - getPaddingBottom());
        radius = (contentBottom - paddingTop) / 2.0F;
        childCount = getChildCount();
        itemWidth = (contentRight - paddingLeft) / childCount;
        int index = currentIndex == -1 ? 0 : currentIndex;
        cursorX = (index + 0.5f) * itemWidth;
    }

    public void setCurrentIndex(int index) {
        selectIndex(index, true);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setOnSelectChangedListenenr(OnSelectChangedListener selectChangedListener) {
        this.selectChangedListener = selectChangedListener;
    }

    /**
     * 设置关联的ViewPager，以达到两者联动的效果
     *
     * @param viewPager 配合使用的ViewPager
     */
    public void setViewPager(final ViewPager viewPager) {
        //是否出现游标，如果没有就不需要管和 ViewPager的联动了。
        if (!showCursor) {
            return;
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndex(position, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0.0) return;

                int startIndex = currentIndex == -1 ? 0 : currentIndex;//当前界面索引
                int targetIndex = currentIndex == position ? startIndex + 1 : startIndex - 1;//向哪个界面移动

                float startX = itemWidth * (startIndex + 0.5f);//游标初始位置
                float offset = itemWidth * (targetIndex + 0.5f) - startX;//移动距离

                float ratio = currentIndex == position ? positionOffset : 1.0f - positionOffset;
                cursorX = startX + ratio * offset;
                postInvalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
