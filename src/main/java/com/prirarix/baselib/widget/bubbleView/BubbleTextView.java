/*
 * A TextView that keeps all of its bubble settings in a BubbleImpl instance and draws nothing
 * itself. The getters read and the setters write that object's public fields. Padding goes through
 * two paths. The overridden getPadding methods and setPadding route to bubbleImpl. The
 * BubblePaddingHost methods expose the TextView's real padding. onLayout passes the new size to
 * bubbleImpl on every layout pass.
 */
package com.prirarix.baselib.widget.bubbleView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import frame.popup.app.module.bubble.BubbleImpl;
import app.popup.bubble.BubblePaddingHost;

public class BubbleTextView extends TextView implements BubbleStyle, BubblePaddingHost {
    /**
     * This field is assigned only after the TextView constructor returns, so it is still null
     * while the superclass constructor runs. The null check in setPadding depends on that.
     */
    public final BubbleImpl bubbleImpl = new BubbleImpl();

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the superclass constructor, so bubbleImpl receives a fully built view
        // together with the same XML attributes.
        bubbleImpl.init(this, context, attrs);
    }

    /**
     * Sets the view's real padding by calling super, which skips the overridden setPadding below
     * that routes into bubbleImpl.
     */
    @Override
    public void setSuperPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * The getSuperPadding methods return the padding actually stored on the view, which can differ
     * from the values the overridden getPadding methods report.
     */
    @Override
    public int getSuperPaddingBottom() {
        return super.getPaddingBottom();
    }

    @Override
    public int getSuperPaddingLeft() {
        return super.getPaddingLeft();
    }

    @Override
    public int getSuperPaddingRight() {
        return super.getPaddingRight();
    }

    @Override
    public int getSuperPaddingTop() {
        return super.getPaddingTop();
    }

    public ArrowDirection getArrowDirection() {
        return bubbleImpl.arrowDirection;
    }

    public float getArrowHeight() {
        return bubbleImpl.arrowHeight;
    }

    public float getArrowPosDelta() {
        return bubbleImpl.arrowPosDelta;
    }

    public ArrowPosPolicy getArrowPosPolicy() {
        return bubbleImpl.arrowPosPolicy;
    }

    public View getArrowTo() {
        return bubbleImpl.arrowTo();
    }

    public float getArrowWidth() {
        return bubbleImpl.arrowWidth;
    }

    public int getBorderColor() {
        return bubbleImpl.borderColor;
    }

    public float getBorderWidth() {
        return bubbleImpl.borderWidth;
    }

    public float getCornerBottomLeftRadius() {
        return bubbleImpl.cornerBottomLeftRadius;
    }

    public float getCornerBottomRightRadius() {
        return bubbleImpl.cornerBottomRightRadius;
    }

    public float getCornerTopLeftRadius() {
        return bubbleImpl.cornerTopLeftRadius;
    }

    public float getCornerTopRightRadius() {
        return bubbleImpl.cornerTopRightRadius;
    }

    public int getFillColor() {
        return bubbleImpl.fillColor;
    }

    public float getFillPadding() {
        return bubbleImpl.fillPadding;
    }

    /**
     * The getPadding overrides report bubbleImpl's padding values instead of the view's stored
     * padding.
     */
    @Override
    public int getPaddingBottom() {
        return bubbleImpl.paddingBottom();
    }

    @Override
    public int getPaddingLeft() {
        return bubbleImpl.paddingLeft();
    }

    @Override
    public int getPaddingRight() {
        return bubbleImpl.paddingRight();
    }

    @Override
    public int getPaddingTop() {
        return bubbleImpl.paddingTop();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the laid-out width and height. For example, left 10 and right 110 give a width of
        // 100.
        bubbleImpl.layoutBubble(right - left, bottom - top, true);
    }

    /**
     * Most setters here only store the value in bubbleImpl and call nothing else. The setArrowTo
     * overloads are the exception.
     */
    public void setArrowDirection(ArrowDirection arrowDirection) {
        bubbleImpl.arrowDirection = arrowDirection;
    }

    public void setArrowHeight(float arrowHeight) {
        bubbleImpl.arrowHeight = arrowHeight;
    }

    public void setArrowPosDelta(float arrowPosDelta) {
        bubbleImpl.arrowPosDelta = arrowPosDelta;
    }

    public void setArrowPosPolicy(ArrowPosPolicy arrowPosPolicy) {
        bubbleImpl.arrowPosPolicy = arrowPosPolicy;
    }

    /**
     * Stores the target view id, then calls refresh with null. The View overload below hands the
     * view straight to bubbleImpl.
     */
    public void setArrowTo(int arrowToId) {
        bubbleImpl.arrowToId = arrowToId;
        bubbleImpl.refresh(null);
    }

    public void setArrowTo(View v) {
        bubbleImpl.setArrowTo(v);
    }

    public void setArrowWidth(float arrowWidth) {
        bubbleImpl.arrowWidth = arrowWidth;
    }

    public void setBorderColor(int borderColor) {
        bubbleImpl.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        bubbleImpl.borderWidth = borderWidth;
    }

    /**
     * Applies one radius to all four corners. No setter in this class sets a single corner.
     */
    public void setCornerRadius(float cornerRadius) {
        bubbleImpl.cornerTopLeftRadius = cornerRadius;
        bubbleImpl.cornerTopRightRadius = cornerRadius;
        bubbleImpl.cornerBottomRightRadius = cornerRadius;
        bubbleImpl.cornerBottomLeftRadius = cornerRadius;
    }

    public void setFillColor(int fillColor) {
        bubbleImpl.fillColor = fillColor;
    }

    public void setFillPadding(float fillPadding) {
        bubbleImpl.fillPadding = fillPadding;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // called from the TextView constructor before the field is initialized
        if (bubbleImpl == null) {
            // Falls back to plain TextView padding so that padding applied during construction is
            // still kept.
            Log.w("BubbleView", "mBubbleImpl == null on old Android platform");
            super.setPadding(left, top, right, bottom);
            return;
        }
        // Once the object is constructed, all padding requests go to bubbleImpl.
        bubbleImpl.setPadding(left, top, right, bottom);
    }
}
