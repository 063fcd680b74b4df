/*
 * A BubbleLayout that draws a bubble background from XML attributes in the bubble styleable, using
 * the field initializers as defaults. The constructor reads the attributes and then installs a
 * StateListDrawable holding two ShapeDrawables built from BubbleShape. The disabled state uses
 * disabledFillColor and every other state uses fillColor. This background replaces the transparent
 * color set by BubbleLayout. setEnabled also passes the enabled flag to direct children so they
 * match the background state.
 */
package com.prirarix.baselib.widget.bubbleView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.prirarix.baselib.R;

import frame.popup.app.module.bubble.BubbleShape;

@SuppressLint({"AppCompatCustomView"})
public class BubbleView extends BubbleLayout {
    // The constructor overwrites this with the XML value, which TypedArray returns as null when
    // the attribute is absent.
    public String arrowDirection = "left";
    // 箭头的方向

    public int arrowWidth = 15;
    // 箭头的宽度

    public int arrowHeight = 30;
    // 箭头的高度

    public boolean arrowCenter = false;
    // 箭头是否居中

    public BubbleShape bubbleShape;
    // 一个气泡实例

    public int strokeColor;
    // 边线颜色

    public int strokeWidth = 3;
    // 边线宽度

    public int fillColor;

    // Fill color of the shape shown when the view is not enabled.
    public int disabledFillColor;

    public int cornerRadius = 40;
    // 圆角半径

    public StateListDrawable selectorBackground;

    public int arrowUpDistance = 50;
    // 箭头距离上方的距离

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These colors are the fallbacks passed to getColor below. The numeric defaults in the
        // getDimensionPixelSize calls repeat the field initializers.
        this.strokeColor = Color.parseColor("#CCCCCC");
        this.fillColor = Color.parseColor("#66CCFF");
        disabledFillColor = Color.parseColor("#66CCFF");

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bubble);
        arrowCenter = a.getBoolean(R.styleable.bubble_is_arrow_center, false);
        a.getBoolean(R.styleable.bubble_has_stroke, false);
        strokeWidth = a.getDimensionPixelSize(R.styleable.bubble_stroke_width, 3);
        arrowDirection = a.getString(R.styleable.bubble_arrow_direction);
        arrowUpDistance = a.getDimensionPixelSize(R.styleable.bubble_arrow_up_distance, 50);
        cornerRadius = a.getDimensionPixelSize(R.styleable.bubble_conner_radius, 40);
        strokeColor = a.getColor(R.styleable.bubble_stroke_color, strokeColor);
        fillColor = a.getColor(R.styleable.bubble_fill_color, fillColor);
        disabledFillColor = a.getColor(R.styleable.bubble_enable_false_color, disabledFillColor);
        arrowWidth = a.getDimensionPixelSize(R.styleable.bubble_arrow_width, 15);
        arrowHeight = a.getDimensionPixelSize(R.styleable.bubble_arrow_height, 30);

        // Must come after all attributes are read, because each BubbleShape copies the current
        // field values when it is built.
        this.setBackground(this.getSelectorBackground());
    }

    public StateListDrawable getSelectorBackground() {

        // Created lazily and reused on later calls instead of being replaced.
        if (this.selectorBackground == null) {
            this.selectorBackground = new StateListDrawable();
        }
        // The field is overwritten here and again below, so afterwards it holds the enabled-state
        // shape.
        bubbleShape = new BubbleShape(
                arrowWidth,
                arrowHeight,
                arrowCenter,
                strokeWidth,
                arrowDirection,
                arrowUpDistance,
                cornerRadius,
                strokeColor,
                disabledFillColor);

        ShapeDrawable shapeDrawable = new ShapeDrawable(bubbleShape);
        // The negated state_enabled attribute matches only when the view is disabled. This entry
        // is added before the catch-all one because StateListDrawable uses the first entry that
        // matches.
        this.selectorBackground.addState(new int[]{-android.R.attr.state_enabled}, shapeDrawable);

        bubbleShape = new BubbleShape(
                arrowWidth,
                arrowHeight,
                arrowCenter,
                strokeWidth,
                arrowDirection,
                arrowUpDistance,
                cornerRadius,
                strokeColor,
                fillColor);

        shapeDrawable = new ShapeDrawable(bubbleShape);
        // An empty state set matches any state, so this entry serves as the default for every
        // enabled state.
        this.selectorBackground.addState(new int[]{}, shapeDrawable);
        return this.selectorBackground;

    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only direct children are updated. Deeper descendants change only if a child forwards the
        // flag itself.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }

    }

}
