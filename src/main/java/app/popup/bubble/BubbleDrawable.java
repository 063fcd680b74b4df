/*
 * Draws a speech-bubble shape: a rounded rectangle, optionally with a triangular arrow on one
 * edge, filled with fillColor and outlined with strokeColor. buildBubblePath clears a given Path
 * and traces the outline from a BubbleState's rect, four corner radii and arrow tip and width,
 * choosing the edge from arrowDirection's ordinal. draw only paints fillPath and strokePath, so
 * those paths must be built before drawing. getArrowX and getArrowY place the arrow along the rect
 * from an ArrowPosPolicy ordinal. The corner helpers share the temp RectF as scratch space.
 */
package app.popup.bubble;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirarix.baselib.widget.bubbleView.BubbleStyle;

import app.notice.util.CommonUtils;

/***
 * 基于传入的win位置、气泡大小显示加以箭头、样式的气泡
 *
 */
public class BubbleDrawable extends Drawable {
    /**
     * Only its ordinal is read, by buildBubblePath: ordinals 2 to 5 put an arrow on one edge, and
     * any other ordinal gives a plain rounded rectangle.
     */
    public BubbleStyle.ArrowDirection arrowDirection = BubbleStyle.ArrowDirection.None;

    public BubbleStyle.ArrowPosPolicy arrowPosPolicy = BubbleStyle.ArrowPosPolicy.TargetCenter;
    /**
     * Of these three states, draw reads only borderState, and only its borderWidth.
     */
    public BubbleState bodyState = new BubbleState();
    public BubbleState borderState = new BubbleState();
    public BubbleState arrowState = new BubbleState();

    /**
     * Stroke style, width and colour are set inside draw each time, so a new strokeColor or
     * borderWidth shows on the next draw without rebuilding the paint.
     */
    public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path strokePath = new Path();
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path fillPath = new Path();
    public float arrowWidthOffset = 0f;
    /**
     * ARGB value: alpha 0xcc over black, so the fill is partly see-through. strokeColor below is
     * opaque white.
     */
    public int fillColor = 0xcc000000;
    public int strokeColor = 0xffffffff;
    public PointF arrowOffset = new PointF(0, 0);
    public int margin = CommonUtils.systemDpToPx(8);

    // 按箭头位置策略的枚举序号计算箭头中心的y坐标
    public static float getArrowY(BubbleStyle.ArrowPosPolicy arrowPosPolicy, PointF arrowOffset, BubbleState state) {
        // Ordinal 0 shifts the centre by the caller's PointF, 1 uses the plain centre, 2 counts
        // state.arrowOffset down from the top and 3 counts it up from the bottom. Any other
        // ordinal returns 0. Example with top 10, bottom 110 and arrowOffset 20: ordinal 0 with
        // offset.y 5 gives 65, ordinal 1 gives 60, ordinal 2 gives 30 and ordinal 3 gives 90.
        float y = 0f;
        switch (arrowPosPolicy.ordinal()) {
            case 0: {
                y = state.rect.centerY() + arrowOffset.y;
            }
            break;

            case 1: {
                y = state.rect.centerY();
            }
            break;

            case 2: {
                y = state.rect.top + state.arrowOffset;
            }
            break;

            case 3: {
                y = state.rect.bottom - state.arrowOffset;
            }
            break;
        }

        return y;
    }

    // 按箭头位置策略的枚举序号计算箭头中心的x坐标
    public static float getArrowX(BubbleStyle.ArrowPosPolicy arrowPosPolicy, PointF arrowOffset, BubbleState state) {
        // Same scheme along the horizontal edges. With left 0, right 200 and state.arrowOffset 30,
        // ordinal 1 gives 100, ordinal 2 gives 30 and ordinal 3 gives 170. Ordinals outside 0 to 3
        // return 0.
        float x = 0f;
        switch (arrowPosPolicy.ordinal()) {
            case 0: {
                x = state.rect.centerX() + arrowOffset.x;
            }
            break;

            case 1: {
                x = state.rect.centerX();
            }
            break;

            case 2: {
                x = state.rect.left + state.arrowOffset;
            }
            break;

            case 3: {
                x = state.rect.right - state.arrowOffset;
            }
            break;
        }

        return x;
    }



    /**
     * Overwritten on every corner arc, so nothing may keep a reference to it between calls.
     */
    public RectF temp = new RectF();

    /**
     * Each corner helper sets temp to a square whose side is twice that corner's radius and
     * appends a 90 degree arc of it. Angles run clockwise on screen from 0 at the right, so this
     * arc goes from the bottom point to the left point. The path should arrive at left + radius on
     * the bottom edge, or arcTo first adds a straight line to the arc's start.
     */
    public final void addBottomLeftCorner(BubbleState state, Path path) {
        float left = state.rect.left, bottom = state.rect.bottom;
        float w = state.bottomLeftRadius * 2;
        temp.set(left, bottom - w, left + w, bottom);
        path.arcTo(temp, 90, 90);
    }

    /**
     * Arc from 0 to 90 degrees: from the right edge at bottom - radius round to the bottom edge at
     * right - radius. It only joins when the path travels clockwise.
     */
    public final void addBottomRightCorner(BubbleState state, Path path) {
        float right = state.rect.right, bottom = state.rect.bottom;
        float w = state.bottomRightRadius * 2;
        temp.set(right - w, bottom - w, right, bottom);
        path.arcTo(temp, 0, 90);
    }

    /**
     * Arc from the left edge at top + radius to the top edge at left + radius.
     */
    public final void addTopLeftCorner(BubbleState state, Path path) {
        float left = state.rect.left, top = state.rect.top;
        float w = state.topLeftRadius * 2;
        temp.set(left, top, left + w, top + w);
        path.arcTo(temp, 180, 90);
    }

    /**
     * Arc from the top edge at right - radius to the right edge at top + radius. Example: right
     * 200, top 0 and radius 10 give temp (180, 0, 200, 20).
     */
    public final void addTopRightCorner(BubbleState state, Path path) {
        float right = state.rect.right, top = state.rect.top;
        float w = state.topRightRadius * 2;
        temp.set(right - w, top, right, top + w);
        path.arcTo(temp, 270, 90);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Paints whatever the paths already hold. fillPath and strokePath must be rebuilt with
        // buildBubblePath after a state or arrowDirection changes, or the old outline is drawn.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        canvas.drawPath(fillPath, fillPaint);

        // A zero or negative width skips the outline. A positive one strokes strokePath with round
        // caps and joins, so the arrow tip and the arc joints come out rounded.
        if (borderState.borderWidth > 0) {
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeWidth(borderState.borderWidth);
            strokePaint.setColor(strokeColor);
            canvas.drawPath(strokePath, strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }


    public final void buildBubblePath(BubbleState state, Path path) {
        // Clears the target first, so building into the same Path again replaces the outline
        // instead of adding to it.
        path.reset();

        // 按箭头方向的枚举序号选择轮廓
        switch (arrowDirection.ordinal()) {
            // 上方箭头
            case 3: {
                RectF rect = state.rect;
                // Each arrow branch starts and ends at the tip (arrowX, arrowY) and traces the
                // rectangle clockwise, the direction the corner arcs assume. Here the base is
                // arrowWidth wide, centred on arrowX along the top edge. arrowHeight is not read,
                // so the tip position alone sets how far the arrow sticks out.
                path.moveTo(state.arrowX, state.arrowY);
                path.lineTo(state.arrowX + state.arrowWidth / 2.0f, rect.top);
                path.lineTo(rect.right - state.topRightRadius, rect.top);
                addTopRightCorner(state, path);
                path.lineTo(rect.right, rect.bottom - state.bottomRightRadius);
                addBottomRightCorner(state, path);
                path.lineTo(rect.left + state.bottomLeftRadius, rect.bottom);
                addBottomLeftCorner(state, path);
                path.lineTo(rect.left, rect.top + state.topLeftRadius);
                addTopLeftCorner(state, path);
                path.lineTo(state.arrowX - state.arrowWidth / 2.0f, rect.top);
                path.lineTo(state.arrowX, state.arrowY);
            }
            break;

            // 左侧箭头
            case 2: {
                RectF rect = state.rect;
                path.moveTo(state.arrowX, state.arrowY);
                // The base is centred on arrowY on the left edge: the first point is half the
                // width above it and the last is half below.
                path.lineTo(rect.left, state.arrowY - state.arrowWidth / 2.0f);
                path.lineTo(rect.left, rect.top + state.topLeftRadius);
                addTopLeftCorner(state, path);
                path.lineTo(rect.right - state.topRightRadius, rect.top);
                addTopRightCorner(state, path);
                path.lineTo(rect.right, rect.bottom - state.bottomRightRadius);
                addBottomRightCorner(state, path);
                path.lineTo(rect.left + state.bottomLeftRadius, rect.bottom);
                addBottomLeftCorner(state, path);
                path.lineTo(rect.left, state.arrowY + state.arrowWidth / 2.0f);
                path.lineTo(state.arrowX, state.arrowY);
            }
            break;

            // 右侧箭头
            case 4: {
                RectF rect = state.rect;
                path.moveTo(state.arrowX, state.arrowY);
                // On the right edge the path leaves half the width below arrowY and returns half
                // the width above it, which keeps the clockwise order.
                path.lineTo(rect.right, state.arrowY + state.arrowWidth / 2.0f);
                path.lineTo(rect.right, rect.bottom - state.bottomRightRadius);
                addBottomRightCorner(state, path);
                path.lineTo(rect.left + state.bottomLeftRadius, rect.bottom);
                addBottomLeftCorner(state, path);
                path.lineTo(rect.left, rect.top + state.topLeftRadius);
                addTopLeftCorner(state, path);
                path.lineTo(rect.right - state.topRightRadius, rect.top);
                addTopRightCorner(state, path);
                path.lineTo(rect.right, state.arrowY - state.arrowWidth / 2.0f);
                path.lineTo(state.arrowX, state.arrowY);
            }
            break;

            // 下方箭头
            case 5: {
                RectF rect = state.rect;
                path.moveTo(state.arrowX, state.arrowY);
                // The bottom base is left first at arrowX - width/2, and the path comes back at
                // arrowX + width/2.
                path.lineTo(state.arrowX - state.arrowWidth / 2.0f, rect.bottom);
                path.lineTo(rect.left + state.bottomLeftRadius, rect.bottom);
                addBottomLeftCorner(state, path);
                path.lineTo(rect.left, rect.top + state.topLeftRadius);
                addTopLeftCorner(state, path);
                path.lineTo(rect.right - state.topRightRadius, rect.top);
                addTopRightCorner(state, path);
                path.lineTo(rect.right, rect.bottom - state.bottomRightRadius);
                addBottomRightCorner(state, path);
                path.lineTo(state.arrowX + state.arrowWidth / 2.0f, rect.bottom);
                path.lineTo(state.arrowX, state.arrowY);
            }
            break;

            default: {
                RectF rect = state.rect;
                // With no arrow the path starts on the left edge below the top-left corner. The
                // first arc is written inline but matches addTopLeftCorner, and the final lineTo
                // returns to the starting point.
                path.moveTo(rect.left, rect.top + state.topLeftRadius);
                temp.set(rect.left, rect.top, rect.left + state.topLeftRadius * 2, rect.top + state.topLeftRadius * 2);
                path.arcTo(temp, 180f, 90f);
                path.lineTo(rect.right - state.topRightRadius, rect.top);
                addTopRightCorner(state, path);
                path.lineTo(rect.right, rect.bottom - state.bottomRightRadius);
                addBottomRightCorner(state, path);
                path.lineTo(rect.left + state.bottomLeftRadius, rect.bottom);
                addBottomLeftCorner(state, path);
                path.lineTo(rect.left, rect.top + state.topLeftRadius);
            }
            break;
        }
    }
    

    public static class BubbleState {
        /**
         * Edges the outline follows. The arrow base sits on one of them.
         */
        public RectF rect = new RectF();
        public float borderWidth = 0.0f;

        public float arrowHeight = 0.0f;
        /**
         * Width of the arrow base along its edge, split evenly on both sides of arrowX or arrowY.
         */
        public float arrowWidth = 0.0f;
        // only used to indicate arrow center position by arrowPosPolicy
        public float arrowOffset = 0.0f;
        // final arrow center position
        public float arrowX = 0.0f, arrowY = 0.0f;

        /**
         * radius of the rectangle's cut corner in pixels
         */
        public float topLeftRadius = 0.0f;
        /**
         * Each radius uses twice its value from both sides it meets. If the two radii on one side
         * add up to more than that side, the straight segment between them runs backwards.
         */
        public float topRightRadius = 0.0f;
        public float bottomLeftRadius = 0.0f;
        public float bottomRightRadius = 0.0f;
        
        public BubbleState() {
        }

        public void copyFrom(BubbleState other) {
            // Copies the values into this state's own RectF, so later changes to other.rect do not
            // reach this state.
            this.rect.set(other.rect);
            this.borderWidth = other.borderWidth;
            this.arrowHeight = other.arrowHeight;
            this.arrowWidth = other.arrowWidth;
            this.arrowOffset = other.arrowOffset;
            this.arrowX = other.arrowX;
            this.arrowY = other.arrowY;
            this.topLeftRadius = other.topLeftRadius;
            this.topRightRadius = other.topRightRadius;
            this.bottomLeftRadius = other.bottomLeftRadius;
            this.bottomRightRadius = other.bottomRightRadius;
        }

    }
}
