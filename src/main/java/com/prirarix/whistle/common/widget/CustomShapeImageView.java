/*
 * Image view whose getBitmap returns a shape bitmap sized to the view, chosen by the shape XML
 * attribute: a circle, a solid rectangle or an SVG raw resource.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.prirarix.whistle.R;

public class CustomShapeImageView extends BaseImageView {

    /**
     * Defaults to 1, the circle, when the attribute is absent.
     */
    public int shape = 1;
    public int svgResource;

    public CustomShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
        shape = a.getInt(R.styleable.CustomShapeImageView_shape, 1);
        // 0 when no SVG resource is given; used only for shape 3.
        svgResource = a.getResourceId(R.styleable.CustomShapeImageView_svg_raw_resource, 0);
        a.recycle();
    }

    @Override
    public Bitmap getBitmap() {
        // 1: 圆形, 2: 矩形, 3: svg
        switch (shape) {
            case 1:
                return CircleImageView.createCircleBitmap(getWidth(), getHeight());
            case 2:
                return RectangleImageView.createSolidBitmap(getWidth(), getHeight());
            case 3:
                return SvgImageView.createSvgBitmap(context, getWidth(), getHeight(), svgResource);
            // Any other shape code yields null.
            default:
                break;
        }


        return null;
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

}
