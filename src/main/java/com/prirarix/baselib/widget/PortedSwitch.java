/*
 * Draws a two-state switch at the right end of a CompoundButton: a track drawable, a thumb
 * drawable sized to fit the wider of the on/off texts, and that text centered on the thumb.
 * onMeasure builds the text layouts and the thumb width, onLayout places the switch rectangle and
 * snaps thumbPosition to the checked side, and onDraw paints from those values, so measure and
 * layout have to run before a draw. Touches run a small state machine (idle, down, dragging): a
 * tap calls performClick, while a drag moves thumbPosition and on release picks a side from fling
 * velocity or the midpoint. Animated changes run on a ThumbAnimator thread that finishes through
 * the main-thread handler, which also delivers progress updates to OnSwitchChangedListener.
 */
package com.prirarix.baselib.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.prirarix.baselib.R;

import app.notice.util.AppLogger;

/**
 * Two-state switch with a draggable thumb and on/off text drawn on the thumb.
 */
public class PortedSwitch extends CompoundButton {
    /**
     * Handler on the main looper; setThumbPosition posts listener callbacks through it and
     * ThumbAnimator posts its completion runnables to it, so both run on the UI thread even when
     * the position changes on a background thread.
     */
    public Handler handler;
    public OnSwitchChangedListener switchListener;
    /**
     * Extra drawable state merged in by onCreateDrawableState while checked, so state-list thumb
     * and track drawables can show their on look.
     */
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * Touch states: no gesture, finger down on the thumb but not yet past touch slop, and dragging
     * the thumb.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    public final Drawable thumbDrawable;
    public final Drawable trackDrawable;

    public CharSequence textOn;
    public CharSequence textOff;

    /**
     * Space added on each side of the widest on/off text when onMeasure computes thumbWidth.
     */
    public final int thumbPadding;

    /**
     * Gap between the label text and the switch, added in getCompoundPaddingRight only when the
     * label is non-empty.
     */
    public final int switchMinPadding;
    public final int minSwitchWidth;
    public int switchWidth;
    public int switchHeight;
    public int thumbWidth;

    /**
     * Switch rectangle in view coordinates, set in onLayout and read by onDraw and hitThumb.
     */
    public int switchLeft;
    public int switchTop;
    public int switchRight;
    public int switchBottom;

    /**
     * Scratch rectangle shared by every getPadding call here; each call overwrites it, so values
     * have to be read out before the next call.
     */
    public final Rect paddingRect = new Rect();
    /**
     * touchX and touchY anchor the current gesture; during a drag touchX moves only when the thumb
     * actually moves.
     */
    public int touchMode;
    public final int touchSlop;
    public float touchX;
    public float touchY;

    /**
     * Receives every event passed to onTouchEvent; read on release to detect a fling.
     */
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();
    public final int minFlingVelocity;

    /**
     * Thumb offset in pixels from the left end of its travel: 0 for off and getThumbScrollRange()
     * for on, fractional while dragging or animating.
     */
    public float thumbPosition;

    /**
     * Cached layouts of textOn and textOff, built lazily in onMeasure and cleared by setTextOn and
     * setTextOff.
     */
    public Layout checkedLayout;
    public Layout uncheckedLayout;
    /**
     * When false, a touch on the thumb is not consumed, so it can neither start a drag nor produce
     * a tap click; super.onTouchEvent handles it instead.
     */
    public boolean dragable;

    public final TextPaint textPaint;
    public ColorStateList textColors;

    public PortedSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.portedSwitchStyle);
    }

    /**
     * Reads the Switch styleable attributes; the thumb attribute has to resolve to a drawable,
     * because it is dereferenced for the log line right away.
     */
    public PortedSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragable = true;
        handler = new Handler(Looper.getMainLooper());

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        textPaint.density = displayMetrics.density;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyleAttr, 0);
        thumbDrawable = attributes.getDrawable(R.styleable.Switch_thumb);
        AppLogger.debug("mq","mThumbDrawable   height:"+thumbDrawable.getIntrinsicHeight());
        trackDrawable = attributes.getDrawable(R.styleable.Switch_trackDrawable);
        textOn = attributes.getText(R.styleable.Switch_textOn);
        textOff = attributes.getText(R.styleable.Switch_textOff);
        thumbPadding = attributes.getDimensionPixelSize(R.styleable.Switch_thumbPadding, 0);
        minSwitchWidth = attributes.getDimensionPixelSize(R.styleable.Switch_switchBtnMinWidth, 0);
        switchHeight = attributes.getDimensionPixelSize(R.styleable.Switch_switchHeight, 0);
        switchMinPadding = attributes.getDimensionPixelSize(R.styleable.Switch_switchMinPadding, 0);
        // Optional text appearance that supplies color, size and typeface for the on/off text
        // drawn on the thumb; the button's own label keeps its own styling.
        int appearance = attributes.getResourceId(R.styleable.Switch_switchTextStyle, 0);

        if (appearance != 0) {
            TypedArray appearanceAttributes = context.obtainStyledAttributes(appearance, R.styleable.Android);
            ColorStateList stateList = appearanceAttributes.getColorStateList(R.styleable.Android_android_textColor);
            // Falls back to the button's own text colors when the appearance gives none; without
            // any appearance textColors stays null.
            if (stateList != null) {
                textColors = stateList;
            } else {
                textColors = getTextColors();
            }

            int textSize = appearanceAttributes.getDimensionPixelSize(R.styleable.Android_android_textSize, 0);
            // A size of 0 means the appearance sets none; a relayout is requested only when the
            // size actually differs.
            if (textSize != 0) {
                float textSize2 = (float) textSize;
                if (textSize2 != textPaint.getTextSize()) {
                    textPaint.setTextSize(textSize2);
                    requestLayout();
                }
            }

            int typefaceIndex = appearanceAttributes.getInt(R.styleable.Android_android_typeface, -1);
            int style = appearanceAttributes.getInt(R.styleable.Android_android_textStyle, -1);
            Typeface tf = null;
            // Typeface values 1, 2 and 3 select sans-serif, serif and monospace; any other value
            // leaves tf null, which means the default family.
            switch (typefaceIndex) {
                case 1:
                    tf = Typeface.SANS_SERIF;
                    break;
                case 2:
                    tf = Typeface.SERIF;
                    break;
                case 3:
                    tf = Typeface.MONOSPACE;
                    break;
            }
            if (style > 0) {
                Typeface create;
                if (tf == null) {
                    create = Typeface.defaultFromStyle(style);
                } else {
                    create = Typeface.create(tf, style);
                }
                setSwitchTypeface(create);
                int typefaceStyle = create != null ? create.getStyle() : 0;
                // need holds the style bits the chosen typeface cannot provide: bit 1 (bold) is
                // faked, bit 2 (italic) is simulated with a -0.25 skew. Example: style 3 (bold
                // italic) on a typeface whose getStyle() is 1 gives need 2, so only the skew is
                // applied.
                int need = (~typefaceStyle) & style;
                textPaint.setFakeBoldText((need & 1) != 0);
                textPaint.setTextSkewX((need & 2) != 0 ? -0.25f : 0.0f);
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0.0f);
                setSwitchTypeface(tf);
            }
            appearanceAttributes.recycle();
        }
        attributes.recycle();
        // Touch slop and minimum fling velocity are scaled for the display density and used by the
        // touch handling.
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        minFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();

        refreshDrawableState();
        // Reapplies the current checked state so thumbPosition matches it; switchWidth and
        // thumbWidth are still 0 here, so the real position is set later in onLayout.
        setChecked(isChecked());
    }

    /**
     * Midpoint rule with integer division: with a range of 41 the half is 20, so positions from 20
     * up count as checked. Both the drag release and the on/off text choice in onDraw use it.
     */
    private boolean getTargetCheckedState() {
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    /**
     * Thumb travel is the switch width minus the thumb width minus the track's horizontal padding.
     * Example: width 120, thumb 60 and padding 4 on each side give 52. Without a track it is 0.
     */
    private int getThumbScrollRange() {
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(paddingRect);

        return switchWidth - thumbWidth - paddingRect.left - paddingRect.right;
    }

    /**
     * Moves the thumb by the finger's horizontal distance from touchX, clamped to [0, range].
     * touchX advances only when the position changes, so motion past an end is not counted: at
     * position 0 with touchX 100, a move to 90 is ignored and a later move to 110 moves the thumb
     * 10.
     */
    private void setThumbPositionWhileDraging(float x) {
        AppLogger.debug("Switch", "setThumbPosition  x:" + x);
        final int thumbScrollRange = getThumbScrollRange();

        final float deltaX = x - touchX;

        float newPosition = thumbPosition + deltaX;
        float minPosition = 0;
        float maxPosition = thumbScrollRange;
        newPosition = Math.max(minPosition, Math.min(newPosition, maxPosition));
        if (newPosition != thumbPosition) {
            touchX = x;
            setThumbPosition(newPosition);
        }
    }

    /**
     * The layout is exactly as wide as the rounded-up text width; onMeasure uses that width to
     * size the thumb and onDraw uses it to center the text.
     */
    public final Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
    }

    /**
     * Can be called from ThumbAnimator's background thread: postInvalidate schedules a redraw from
     * any thread, and the listener call is posted to the main handler. Progress is the position
     * divided by the range as read when the callback runs; that is float division, so a range of 0
     * yields infinity or NaN rather than an exception.
     */
    public final void setThumbPosition(final float position) {
        thumbPosition = position;
        postInvalidate();
        if (switchListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switchListener.onSwitchChanged(PortedSwitch.this, position / getThumbScrollRange());
                }
            });
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        if (thumbDrawable != null) {
            thumbDrawable.setState(drawableState);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(drawableState);
        }
        invalidate();
    }

    @Override
    public int getCompoundPaddingRight() {
        int newWidth = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            newWidth += switchMinPadding;
        }
        return newWidth;
    }

    public OnSwitchChangedListener getOnSwitchChangedListener() {
        return switchListener;
    }

    public CharSequence getTextOff() {
        return textOff;
    }

    public CharSequence getTextOn() {
        return textOn;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so CHECKED_STATE_SET can be merged in without overflowing the
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int thumbLeft = switchLeft;
        int thumbTop = switchTop;
        int thumbRight = switchRight;
        int thumbBottom = switchBottom;

        trackDrawable.setBounds(thumbLeft, thumbTop, thumbRight, thumbBottom);
        trackDrawable.draw(canvas);
        canvas.save();

        // Track padding has to be read, and trackLeft and the other bounds computed, before the
        // next getPadding call reuses paddingRect for the thumb.
        trackDrawable.getPadding(paddingRect);

        int trackLeft = thumbLeft + paddingRect.left;
        int trackTop = thumbTop + paddingRect.top;
        int trackRight = thumbRight - paddingRect.right;
        int trackBottom = thumbBottom - paddingRect.bottom;
        canvas.clipRect(trackLeft, thumbTop, trackRight, thumbBottom);

        thumbDrawable.getPadding(paddingRect);
        // Rounds to the nearest pixel: 12.5 becomes 13 and 12.4 becomes 12.
        int thumbPos = (int) (thumbPosition + 0.5f);

        // The thumb drawable's own padding extends its bounds outward, so its content area,
        // thumbWidth wide, starts at trackLeft plus thumbPos.
        thumbLeft = trackLeft - paddingRect.left + thumbPos;
        thumbRight = trackLeft + thumbPos + thumbWidth + paddingRect.right;
        thumbDrawable.setBounds(thumbLeft,
                thumbTop,
                thumbRight,
                thumbBottom);
        thumbDrawable.draw(canvas);

        // textColors is null when no switchTextStyle was given, and the paint then keeps its
        // current color.
        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();

        // The text follows the target side, so it flips between textOn and textOff as the thumb
        // crosses the midpoint; it is centered on the thumb horizontally and on the track's inner
        // area vertically.
        Layout switchText = this.getTargetCheckedState() ? checkedLayout : uncheckedLayout;
        canvas.translate(
                (thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2,
                (trackTop + trackBottom) / 2 - switchText.getHeight() / 2);
        switchText.draw(canvas);

        canvas.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - switchWidth;

        int switchTop = 0;
        int switchBottom = 0;

        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: paddingTop 0, height 100, paddingBottom 0 and switchHeight 40 give a
                // top of 30 and a bottom of 70.
                switchTop = ((getPaddingTop() + getHeight() - getPaddingBottom()) / 2) - switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }

        this.switchLeft = switchLeft;
        this.switchTop = switchTop;
        this.switchBottom = switchBottom;
        this.switchRight = switchRight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (checkedLayout == null) {
            checkedLayout = makeLayout(textOn);
        }
        if (uncheckedLayout == null) {
            uncheckedLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(paddingRect);

        int maxTextWidth = Math.max(checkedLayout.getWidth(), uncheckedLayout.getWidth());
        int switchWidthFinal = minSwitchWidth;
        int switchHeightFinal = this.switchHeight;
        thumbWidth = thumbPadding * 2 + maxTextWidth;

        // the clamped values are not used; the configured size always applies
        if (widthMode == MeasureSpec.AT_MOST) {
            Math.min(widthSize, switchWidthFinal);
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            Math.min(heightSize, switchHeightFinal);
        }

        switchWidth = switchWidthFinal;
        this.switchHeight = switchHeightFinal;
        // super.onMeasure sizes the label through getCompoundPaddingRight, which already includes
        // switchWidth, so switchWidth has to be set first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Raises the measured height to at least switchHeight so a short label cannot clip the
        // switch.
        if (getMeasuredHeight() < switchHeightFinal) {
            setMeasuredDimension(getMeasuredWidth(), switchHeightFinal);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        int action = ev.getAction();
        AppLogger.debug("mq", "onTouchEvent   action:" + action);
        final float x = ev.getX();
        final float y = ev.getY();
        boolean result = false;
        switch (action) {
            // A down arms the state machine only when the view is enabled and the touch is on the
            // thumb; it is also consumed only when dragable is true.
            case MotionEvent.ACTION_DOWN: {
                if (isEnabled()) {
                    boolean hitThumb = hitThumb(x, y);
                    if (hitThumb) {
                        AppLogger.debug("Switch", "hitThumb,   set touchmode to TOUCH_MODE_DOWN, dragable:" + dragable);
                        touchMode = TOUCH_MODE_DOWN;
                        touchX = x;
                        touchY = y;
                        if (dragable) {
                            result = true;
                        }
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                        //ignore
                        AppLogger.debug("Switch", "touchmode is TOUCH_MODE_IDLE,   so ignore this move event!");
                        return super.onTouchEvent(ev);

                    // Moving past touch slop on either axis starts a drag; below the slop the move
                    // goes to super.
                    case TOUCH_MODE_DOWN: {
                        final float thumbX = ev.getX();
                        final float thumbY = ev.getY();
                        final float thumbXDiff = Math.abs(thumbX - touchX);
                        final float thumbYDiff = Math.abs(thumbY - touchY);
                        if (thumbXDiff > touchSlop || thumbYDiff > touchSlop) {
                            if (!dragable) {
                                return super.onTouchEvent(ev);
                            } else {
                                AppLogger.debug("Switch", "set touchmode TOUCH_MODE_DRAGGING");
                                touchMode = TOUCH_MODE_DRAGGING;
                                // Stops a scrolling parent from intercepting the rest of the
                                // gesture.
                                this.getParent().requestDisallowInterceptTouchEvent(true);
                                // Re-anchors at the point where the slop was crossed, so the thumb
                                // does not jump by the slop distance.
                                touchX = thumbX;
                                touchY = thumbY;
                                result = true;
                            }
                        } else {
                            return super.onTouchEvent(ev);
                        }
                        break;
                    }
                    case TOUCH_MODE_DRAGGING: {
                        final float dragX = ev.getX();
                        AppLogger.debug("Switch", "touchmode is TOUCH_MODE_DRAGGING, so to setThumbPosition");
                        setThumbPositionWhileDraging(dragX);
                        result = true;
                        break;
                    }

                    default:
                        return super.onTouchEvent(ev);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                switch (touchMode) {
                    case TOUCH_MODE_IDLE:
                    case TOUCH_MODE_DOWN:
                    default: {
                        // A press that never became a drag counts as a tap: performClick notifies
                        // click listeners, and because toggle is empty the checked state does not
                        // change here.
                        if (dragable && touchMode == TOUCH_MODE_DOWN) {
                            performClick();
                        }
                        touchMode = TOUCH_MODE_IDLE;
                        velocityTracker.clear();
                        break;
                    }

                    case TOUCH_MODE_DRAGGING: {
                        AppLogger.debug("Switch", "stopDrag    enter");
                        touchMode = TOUCH_MODE_IDLE;
                        boolean commitChange = true;
                        // Only an UP on an enabled switch commits a new state; a CANCEL or a
                        // disabled switch animates back to the current state.
                        if (ev.getAction() != MotionEvent.ACTION_UP || !isEnabled()) {
                            commitChange = false;
                        }
                        // Hands super a CANCEL copy so its pressed state is cleared and it does
                        // not treat the release as a click.
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();

                        if (commitChange) {
                            // Velocity is in pixels per second; a horizontal fling faster than
                            // minFlingVelocity decides by direction, with rightward meaning
                            // checked, and slower releases use the midpoint rule.
                            velocityTracker.computeCurrentVelocity(1000);
                            float xvelocity = velocityTracker.getXVelocity();
                            boolean checked;
                            if (Math.abs(xvelocity) > minFlingVelocity) {
                                checked = xvelocity > 0;
                            } else {
                                checked = getTargetCheckedState();
                            }
                            setCheckedWithAnimation(checked);
                        } else {
                            setCheckedWithAnimation(isChecked());
                        }
                        result = true;
                    }
                }
                break;
            }

        }
        return result ? result : super.onTouchEvent(ev);
    }

    @Override
    public boolean verifyDrawable(Drawable drawable) {
        // Accepting the thumb and track here lets their invalidations redraw this view.
        return super.verifyDrawable(drawable) || drawable == thumbDrawable || drawable == trackDrawable;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    // clicks do not toggle the state
    @Override
    public void toggle() {

    }

    /**
     * If the thumb is already at or past the target end, the state is applied at once; otherwise a
     * ThumbAnimator thread moves it there, using the range measured now, and then sets the state
     * on the main thread.
     */
    public void setCheckedWithAnimation(boolean checked) {
        AppLogger.debug("Switch", "setCheckedWithAnimation    " + checked);
        int range = getThumbScrollRange();
        if (checked) {
            if (thumbPosition >= range) {
                setChecked(checked);
                return;
            }
        } else {
            if (thumbPosition <= 0) {
                setChecked(checked);
                return;
            }
        }
        // Each call starts its own thread.
        ThumbAnimator ta = new ThumbAnimator(this, checked, range);
        ta.start();
    }

    public void setDragable(boolean canDrag) {
        AppLogger.debug("Switch", "setDragable   : " + canDrag);
        dragable = canDrag;
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppLogger.debug("Switch", "setEnabled   :" + enabled);
        super.setEnabled(enabled);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        switchListener = listener;
    }

    public void setSwitchTypeface(Typeface typeface) {
        // Identity comparison, so setting the same typeface object again skips the relayout.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);

            requestLayout();
            invalidate();
        }
    }

    /**
     * Clearing the cached layout makes the next onMeasure rebuild it, which can change thumbWidth.
     */
    public void setTextOff(CharSequence text) {
        textOff = text;
        uncheckedLayout = null;
        requestLayout();
    }

    public void setTextOn(CharSequence text) {
        textOn = text;
        checkedLayout = null;
        requestLayout();
    }

    /**
     * Maps progress to pixels without clamping: 0.5 with a range of 52 gives 26.
     */
    public void setThumbProgress(float progress) {
        int range = getThumbScrollRange();
        setThumbPosition(range * progress);
    }

    /**
     * Tests the touch point against the thumb box grown by touchSlop at the top, bottom and left;
     * the right edge works out to switchLeft plus the position, thumbWidth and the thumb's
     * horizontal padding. Comparisons are strict, so points exactly on an edge miss.
     */
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(paddingRect);
        final int thumbTop = switchTop - touchSlop;
        final int thumbLeft = switchLeft + (int) (thumbPosition + 0.5f) - touchSlop;
        final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right + touchSlop;
        final int thumbBottom = switchBottom + touchSlop;
        boolean horizontalHit = x > thumbLeft && x < thumbRight;
        boolean verticalHin = y > thumbTop && y < thumbBottom;
        boolean hit = horizontalHit && verticalHin;
        return hit;
    }

    /**
     * progress is thumbPosition divided by the scroll range, 0 at off and 1 at on, and it is
     * delivered on the main thread.
     */
    public interface OnSwitchChangedListener {
        void onSwitchChanged(PortedSwitch switchView, float progress);
    }
}
