/*
 * Animates a loading indicator of semicircular waves in the app theme color. Each onDraw draws
 * every ring as a filled upper half-disc, then grows and fades it, adds a ring once the newest
 * passes maxRadius, and drops the oldest at eight. onMeasure must run before the first onDraw,
 * because it builds both rects from the measured size. start sets running so each frame reposts
 * the next after frameDelay ms; stop only clears the flag, so no further frame is scheduled.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prirarix.baselib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 半圆默认加载状态
 *
 */
public class SemiCircleWaveView extends View {

    public Paint paint;

    public int width;
    public int height;
    /**
     * Pixels each ring grows per frame; alpha drops by 1.5 times this, e.g. 255 → 243.
     */
    public int waveStep = 8;

    public RectF waveRect;
    public RectF bottomRect;

    /**
     * Parallel lists, oldest ring first: index i holds ring i's radius and alpha. The constructor
     * seeds one ring, so radii is never empty in onDraw.
     */
    public List<Integer> radii = new ArrayList<>();
    public List<Integer> alphas = new ArrayList<>();

    public boolean running;
    public int maxRadius = 50;
    public int frameDelay = 43; //单位毫秒

    public SemiCircleWaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SemiCircleWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int color = ContextCompat.getColor(context,R.color.app_theme_color);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        alphas.add(255);
        radii.add(0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            paint.setAlpha(alpha);
            int radius = radii.get(i);
            // For width = height = 100 and radius 16 the rect becomes left -8, right 108, top 34,
            // bottom 150, so the ring widens evenly around x = 50.
            waveRect.left = 0;
            waveRect.top = 0;
            waveRect.right = width + radius;
            waveRect.bottom = height + radius;
            waveRect.offset(-radius / 2, height / 2 - radius);
            // Start -180 with sweep 180 covers the upper half; useCenter true fills it as a wedge.
            canvas.drawArc(waveRect, -180, 180, true, paint);
            if (alpha > 0 && radius < 300) {
                alpha = alpha - waveStep > 0 ?
                        alpha - waveStep * 3 / 2 : 1;
                alphas.set(i, alpha);
                radii.set(i, radius + waveStep);
            }
        }

        // With waveStep 8 and maxRadius 50, a new ring starts after seven frames, at radius 56.
        if (radii.get(radii.size() - 1) > maxRadius) {
            radii.add(0);
            alphas.add(255);
        }

        if (radii.size() >= 8) {
            alphas.remove(0);
            radii.remove(0);
        }

        paint.setAlpha(255);
        // The opaque base is drawn last so it covers the rings' inner part; its flat edge sits at
        // the view's bottom.
        canvas.drawArc(bottomRect, -180, 180, true, paint);

        if (running) {
            postInvalidateDelayed(frameDelay);
        }
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        System.out.println();
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        bottomRect = new RectF(0, 0, width, height);
        bottomRect.offset(0, height / 2);
        waveRect = new RectF(0, 0, width, height);
    }
}
