/*
 * Draws, within the Shape's size, a rounded body inset by half the stroke width and shortened by
 * arrowHeight on the arrow's side. It adds a triangle whose base lies on that side and whose tip
 * reaches the outer edge. Both are merged into one outline that is always filled and stroked only
 * when strokeWidth is positive.
 */
package frame.popup.app.module.bubble;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * Rounded rectangle with a triangular arrow on the side named by arrowDirection ("left",
 * "right", "top" or "bottom"). The arrow is centred on its side, or arrowUpDistance from the
 * side's start.
 */
public class BubbleShape extends Shape {
    public int arrowWidth;
    public int arrowHeight;
    public boolean arrowCenter;
    public int strokeWidth;
    public String arrowDirection;
    public int arrowUpDistance;
    public int cornerRadius;
    public int strokeColor;
    public int fillColor;

    public BubbleShape(int arrowWidth, int arrowHeight, boolean arrowCenter, int strokeWidth, String arrowDirection,
                       int arrowUpDistance, int cornerRadius, int strokeColor, int fillColor) {
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        this.arrowCenter = arrowCenter;
        this.strokeWidth = strokeWidth;
        // A null direction becomes left; any value other than left, right or top draws the arrow
        // at the bottom.
        this.arrowDirection = arrowDirection == null ? "left" : arrowDirection;
        this.arrowUpDistance = arrowUpDistance;
        this.cornerRadius = cornerRadius;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float inset = strokeWidth / 2f;
        RectF body = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        Path arrow = new Path();
        boolean vertical = "left".equals(arrowDirection) || "right".equals(arrowDirection);
        float sideLength = vertical ? body.height() : body.width();
        // For left and right the position runs down the side, otherwise across it. Example:
        // arrowCenter false, arrowUpDistance 20 and arrowWidth 16 put the arrow's middle 28 px
        // from the body's start, with its base from 20 to 36.
        float center = arrowCenter ? sideLength / 2 : arrowUpDistance + arrowWidth / 2f;
        if ("left".equals(arrowDirection)) {
            body.left += arrowHeight;
            arrow.moveTo(body.left, body.top + center - arrowWidth / 2f);
            // The tip lies half a stroke inside the view edge, like the body, so the stroke is not
            // clipped.
            arrow.lineTo(inset, body.top + center);
            arrow.lineTo(body.left, body.top + center + arrowWidth / 2f);
        } else if ("right".equals(arrowDirection)) {
            body.right -= arrowHeight;
            arrow.moveTo(body.right, body.top + center - arrowWidth / 2f);
            arrow.lineTo(getWidth() - inset, body.top + center);
            arrow.lineTo(body.right, body.top + center + arrowWidth / 2f);
        } else if ("top".equals(arrowDirection)) {
            body.top += arrowHeight;
            arrow.moveTo(body.left + center - arrowWidth / 2f, body.top);
            arrow.lineTo(body.left + center, inset);
            arrow.lineTo(body.left + center + arrowWidth / 2f, body.top);
        } else {
            body.bottom -= arrowHeight;
            arrow.moveTo(body.left + center - arrowWidth / 2f, body.bottom);
            arrow.lineTo(body.left + center, getHeight() - inset);
            arrow.lineTo(body.left + center + arrowWidth / 2f, body.bottom);
        }
        arrow.close();
        Path outline = new Path();
        outline.addRoundRect(body, cornerRadius, cornerRadius, Path.Direction.CW);
        // The union leaves one outline, so the stroke does not draw the seam where the triangle
        // meets the body.
        outline.op(arrow, Path.Op.UNION);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(outline, paint);
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawPath(outline, paint);
        }
    }
}
