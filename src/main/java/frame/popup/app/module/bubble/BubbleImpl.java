/*
 * Keeps the bubble's style in public fields, with dp-based defaults set in init. It keeps the
 * view's real padding equal to the content padding plus arrowHeight on the arrow's side. refresh
 * applies that padding and asks for a new layout. layoutBubble, given the view's size, fills the
 * BubbleDrawable's body state, shifts the arrow by the gap between the view's and the target's
 * centres, builds the fill and stroke paths and can install the drawable as background. init must
 * run first, since every other method uses view.
 */
package frame.popup.app.module.bubble;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.prirarix.baselib.widget.bubbleView.BubbleStyle;
import com.prirarix.baselib.widget.bubbleView.BubbleTextView;

import app.popup.bubble.BubbleDrawable;

/**
 * Bubble look of a BubbleTextView: the view's padding is the content padding plus room for the
 * arrow, and its background is a BubbleDrawable rebuilt on each layout.
 */
public class BubbleImpl {
    public BubbleTextView view;
    public BubbleStyle.ArrowDirection arrowDirection = BubbleStyle.ArrowDirection.Up;
    public BubbleStyle.ArrowPosPolicy arrowPosPolicy = BubbleStyle.ArrowPosPolicy.TargetCenter;
    public float arrowHeight;
    public float arrowWidth;
    public float arrowPosDelta;
    public int arrowToId = View.NO_ID;
    public View arrowToView;
    public float cornerTopLeftRadius;
    public float cornerTopRightRadius;
    public float cornerBottomLeftRadius;
    public float cornerBottomRightRadius;
    public int fillColor = 0xFFFFFFFF;
    public float fillPadding;
    public int borderColor = 0xFFDDDDDD;
    public float borderWidth;
    /** Content padding, without the arrow. */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public BubbleDrawable drawable = new BubbleDrawable();

    public void init(BubbleTextView view, Context context, AttributeSet attrs) {
        this.view = view;
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the arrow is 12 px high and 24 px wide, arrowPosDelta is 24 px, the corners
        // 8 px and the border 2 px.
        arrowHeight = 6 * density;
        arrowWidth = 12 * density;
        arrowPosDelta = 12 * density;
        float radius = 4 * density;
        cornerTopLeftRadius = radius;
        cornerTopRightRadius = radius;
        cornerBottomLeftRadius = radius;
        cornerBottomRightRadius = radius;
        borderWidth = density;
        // The padding the view got while being built becomes the content padding.
        paddingLeft = view.getSuperPaddingLeft();
        paddingTop = view.getSuperPaddingTop();
        paddingRight = view.getSuperPaddingRight();
        paddingBottom = view.getSuperPaddingBottom();
        refresh(null);
    }

    /**
     * Takes content padding only: with the arrow Up, arrowHeight 12 and setPadding(10, 10, 10,
     * 10), the view's own padding becomes 10, 22, 10, 10.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        refresh(null);
    }

    /**
     * These getters return content padding, without the room added for the arrow.
     */
    public int paddingLeft() {
        return paddingLeft;
    }

    public int paddingTop() {
        return paddingTop;
    }

    public int paddingRight() {
        return paddingRight;
    }

    public int paddingBottom() {
        return paddingBottom;
    }

    public void setArrowTo(View target) {
        refresh(target);
    }

    /** The view the arrow points at: the one set last, else the view with arrowToId. */
    public View arrowTo() {
        if (arrowToView != null) return arrowToView;
        // Looked up from the root view on each call, so the target may sit anywhere in the window;
        // null when no view has the id.
        if (arrowToId != View.NO_ID) return view.getRootView().findViewById(arrowToId);
        return null;
    }

    /**
     * Applies the padding with room for the arrow and lays the bubble out again; a non-null target
     * becomes the view the arrow points at.
     */
    public void refresh(View target) {
        if (target != null) arrowToView = target;
        // Truncated to whole pixels: an arrowHeight of 12.5 adds 12.
        int arrow = (int) arrowHeight;
        BubbleStyle.ArrowDirection direction = arrowDirection;
        view.setSuperPadding(paddingLeft + (direction == BubbleStyle.ArrowDirection.Left ? arrow : 0),
                paddingTop + (direction == BubbleStyle.ArrowDirection.Up ? arrow : 0),
                paddingRight + (direction == BubbleStyle.ArrowDirection.Right ? arrow : 0),
                paddingBottom + (direction == BubbleStyle.ArrowDirection.Down ? arrow : 0));
        // New padding changes the view's size, so a layout pass is requested as well as a redraw.
        view.requestLayout();
        view.invalidate();
    }

    /** Rebuilds the bubble outline for a view of width x height. */
    public void layoutBubble(int width, int height, boolean applyBackground) {
        BubbleDrawable.BubbleState state = drawable.bodyState;
        // Half the border keeps the centred stroke inside the view: border 2 and fillPadding 0 on
        // a 200x100 view give (1, 1, 199, 99). An Up arrow of 12 then moves the top to 13.
        float inset = borderWidth / 2 + fillPadding;
        state.rect.set(inset, inset, width - inset, height - inset);
        switch (arrowDirection) {
            case Left:
                state.rect.left += arrowHeight;
                break;
            case Up:
                state.rect.top += arrowHeight;
                break;
            case Right:
                state.rect.right -= arrowHeight;
                break;
            case Down:
                state.rect.bottom -= arrowHeight;
                break;
            default:
                break;
        }
        state.borderWidth = borderWidth;
        state.arrowWidth = arrowWidth;
        state.arrowHeight = arrowHeight;
        state.arrowOffset = arrowPosDelta;
        state.topLeftRadius = cornerTopLeftRadius;
        state.topRightRadius = cornerTopRightRadius;
        state.bottomLeftRadius = cornerBottomLeftRadius;
        state.bottomRightRadius = cornerBottomRightRadius;

        // With TargetCenter the arrow is moved by the distance between the two centres.
        drawable.arrowOffset = new PointF(0, 0);
        View target = arrowTo();
        // Without a target the offset stays (0, 0). Example: the view at x 100, 200 wide (centre
        // 200), and the target at x 250, 40 wide (centre 270), give a horizontal offset of 70.
        if (target != null) {
            int[] self = new int[2];
            int[] other = new int[2];
            view.getLocationInWindow(self);
            target.getLocationInWindow(other);
            drawable.arrowOffset.set(other[0] + target.getWidth() / 2f - self[0] - width / 2f,
                    other[1] + target.getHeight() / 2f - self[1] - height / 2f);
        }
        drawable.arrowDirection = arrowDirection;
        drawable.arrowPosPolicy = arrowPosPolicy;
        float arrowX = BubbleDrawable.getArrowX(arrowPosPolicy, drawable.arrowOffset, state);
        float arrowY = BubbleDrawable.getArrowY(arrowPosPolicy, drawable.arrowOffset, state);
        // Both coordinates are computed for any direction; the switch keeps the one along the
        // arrow's side and puts the tip arrowHeight beyond the body. An Up arrow over a body top
        // of 13 with height 12 has its tip at y 1.
        switch (arrowDirection) {
            case Left:
                state.arrowX = state.rect.left - arrowHeight;
                state.arrowY = arrowY;
                break;
            case Up:
                state.arrowX = arrowX;
                state.arrowY = state.rect.top - arrowHeight;
                break;
            case Right:
                state.arrowX = state.rect.right + arrowHeight;
                state.arrowY = arrowY;
                break;
            case Down:
                state.arrowX = arrowX;
                state.arrowY = state.rect.bottom + arrowHeight;
                break;
            default:
                break;
        }
        // Copied only after every body value is set, so the border path has the same geometry as
        // the fill.
        drawable.borderState.copyFrom(state);
        drawable.fillColor = fillColor;
        drawable.strokeColor = borderColor;
        drawable.buildBubblePath(state, drawable.fillPath);
        drawable.buildBubblePath(drawable.borderState, drawable.strokePath);
        // With applyBackground false only the paths change; the drawable is installed once and
        // later just redrawn.
        if (applyBackground) {
            if (view.getBackground() != drawable) {
                view.setBackgroundDrawable(drawable);
            }
            view.invalidate();
        }
    }
}
