/*
 * Scrolls one string from right to left across the view, one pixel per tick, driven by delayed
 * messages to its own Handler. Attaching resets the start position, each handled message moves
 * offsetX and invalidates so onDraw paints the string there, and detaching stops the ticks. After
 * marqueeTimes full passes the finished listener is called.
 */
package com.prirarix.whistle.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.text.TextHelper;
import app.notice.util.CommonUtils;

public class MarqueeTextView extends AppCompatTextView {

    /**
     * Passes completed so far; nothing in this class resets it, so a view that has finished stays
     * finished.
     */
    public int loopCount = 0;
    public String text;
    public float offsetX, startOffset, textWidth;
    public int viewHeight;
    public boolean detached;

    public MarqueeFinishedListener getMarqueeFinishedListener() {
        return finishedListener;
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // A pass ends once the text has fully left the left edge: with startOffset
                    // 1080 and textWidth 200, offsetX falls from 1080 to -201, which is 1281 ticks
                    // of 30 ms, about 38 s.
                    if (offsetX < 0 && Math.abs(offsetX) > textWidth) {
                        offsetX = startOffset;
                        invalidate();
                        ++loopCount;
                        // Remaining passes restart after a 500 ms pause; once marqueeTimes is
                        // reached nothing is posted, so ticking stops and the listener is called.
                        if (loopCount < marqueeTimes) {
                            if (!detached) {
                                sendEmptyMessageDelayed(0, 500);
                            }
                        } else {
                            if (null != finishedListener) {
                                finishedListener.onMarqueeFinished();
                            }
                        }
                        break;
                    }
                    --offsetX;
                    invalidate();
                    if (!detached) {
                        sendEmptyMessageDelayed(0, 30);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };

    //滚动结束回调
    public MarqueeFinishedListener finishedListener;
    //滚动次数
    public int marqueeTimes = 1;

    public int getMarqueeTimes() {
        return marqueeTimes;
    }

    public void setMarqueeTimes(int marqueeTimes) {
        this.marqueeTimes = marqueeTimes;
    }

    public void setMarqueeFinishedListener(MarqueeFinishedListener listener) {
        this.finishedListener = listener;
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float descent = getPaint().getFontMetrics().bottom;
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float descent = getPaint().getFontMetrics().bottom;
    }

    /**
     * Overloads TextView.setText instead of overriding it: the string is kept for onDraw without
     * reaching the TextView, and its width is measured with the paint as it is at this call.
     */
    public void setText(String text) {
        this.text = text;
        this.textWidth = getPaint().measureText(text);
    }

    @Override
    public void onAttachedToWindow() {
        detached = false;
        startOffset = CommonUtils.getScreenWidthHeight()[0];
        offsetX = startOffset;
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        if (handler.hasMessages(0))
            handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        float h = viewHeight / 2;
        // The baseline uses the font's ascent and descent and half of viewHeight, which onLayout
        // records and which is 0 before the first layout.
        float baseY = TextHelper.computeFloatDivided(fm.descent, fm.ascent, 2.0F, h - fm.descent);
        if (!TextUtils.isEmpty(text)) {
            canvas.drawText(text, offsetX, baseY, getPaint());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int viewWidth = getWidth();
        viewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    public interface MarqueeFinishedListener {
        void onMarqueeFinished();
    }
}
