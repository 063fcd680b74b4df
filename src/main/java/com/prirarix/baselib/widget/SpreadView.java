/*
 * Draws a pulsing dot: a solid center circle with rings of the spread color that expand outward
 * from its edge and fade. Each onDraw draws all rings, then moves each outward by distance and
 * lowers its alpha by distance. It adds a ring once the newest passes maxRadius and trims the
 * oldest at eight. It reposts itself every frameDelay ms while running is true. Size, colors and
 * step come from the SpreadView attributes.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prirarix.baselib.R;

import app.util2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 扩散点
 *
 */
public class SpreadView extends View {

    public int radius = 100;
    /**
     * How far a ring travels past the center circle before the next ring starts; read from
     * attributes without dp conversion, unlike radius.
     */
    public int maxRadius = 80;
    public int distance = 5;
    public int frameDelay = 33;

    public boolean running;
    public float centerX;
    public float centerY;
    public Paint centerPaint;
    public Paint spreadPaint;

    public List<Integer> radii = new ArrayList<>();
    public List<Integer> alphas = new ArrayList<>();

    public SpreadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        this.radius = ta.getInt(R.styleable.SpreadView_spread_radius, radius);
        // The attribute is read as dp and converted to pixels; the default is 100 dp.
        radius = DensityUtils.dpToPx(radius, context);

        this.maxRadius = ta.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);

        int centerColor = ta.getColor(R.styleable.SpreadView_spread_center_color,
                ContextCompat.getColor(context, R.color.colorAccent));
        int spreadColor = ta.getColor(R.styleable.SpreadView_spread_spread_color,
                ContextCompat.getColor(context, R.color.colorAccent));

        this.distance = ta.getInt(R.styleable.SpreadView_spread_distance, distance);
        ta.recycle();

        this.centerPaint = new Paint();
        this.centerPaint.setColor(centerColor);
        this.centerPaint.setAntiAlias(true);

        alphas.add(255);
        radii.add(0);

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(spreadColor);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (int i = 0; i < radii.size(); i++) {
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int r = radii.get(i);
            // A ring's radius is measured from the center circle's edge, so a new ring (r = 0)
            // starts exactly over the center circle.
            c.drawCircle(centerX, centerY, r + radius, spreadPaint);
            if (alpha > 0 && r < 300) {
                // With distance 5, alpha goes 255 → 250 → 245. At 5 or below it becomes 1 and
                // stays there, so a faded ring keeps growing until trimmed or until r reaches 300.
                alpha = alpha - distance > 0 ? alpha - distance : 1;
                alphas.set(i, alpha);
                radii.set(i, r + distance);
            }
        }

        // With defaults (distance 5, maxRadius 80), a new ring starts every 17 frames, when the
        // newest reaches 85.
        if (radii.get(radii.size() - 1) > maxRadius) {
            radii.add(0);
            alphas.add(255);
        }

        // One ring is dropped per frame, oldest first; since rings are added one at a time, this
        // leaves at most seven.
        if (radii.size() >= 8) {
            alphas.remove(0);
            radii.remove(0);
        }

        // Drawn after the rings so the solid center sits on top.
        c.drawCircle(centerX, centerY, radius, centerPaint);

        if (running) {
            postInvalidateDelayed(frameDelay);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division: a 101-pixel width gives centerX 50.0.
        centerX = w / 2;
        centerY = h / 2;
    }

}
