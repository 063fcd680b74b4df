/*
 * A CompoundButton drawn as a track drawable with a thumb drawable sliding over it; the thumb
 * shows on or off text laid out as StaticLayouts. onMeasure builds the text layouts and sets
 * thumbWidth and trackWidth, onLayout places the track at the right edge by vertical gravity and
 * snaps thumbPosition to the checked state, and onDraw paints from those fields. onTouchEvent
 * moves from idle to down (a press on the thumb) to dragging (movement past touch slop), and on
 * release picks the new state from fling velocity or the thumb's half-way point, committing it
 * through setCheckedWithAnimation, which either sets it at once or starts a ThumbAnimator thread.
 * Moves made through setThumbPosition are reported to an optional OnSwitchChangedListener on the
 * main-thread handler as a fraction of the scroll range. toggle does nothing, so
 * CompoundButton.performClick runs click listeners without flipping the state.
 */
package com.prirarix.whistle.common.widget;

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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.prirarix.whistle.R;

import app.notice.util.AppLogger;

public class PortedSwitch extends CompoundButton {

    private static final String TAG = "Switch";
    /**
     * Touch state machine: IDLE until a down lands on the thumb, DOWN until movement exceeds
     * touchSlop, then DRAGGING until up or cancel.
     */
    private static final int TOUCH_MODE_IDLE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    private static final int TOUCH_MODE_DRAGGING = 2;

    // delay between animation steps, in milliseconds
    static final int THUMB_ANIMATION_DURATION = 10;

    /**
     * Merged into the drawable state in onCreateDrawableState while checked, so the thumb and
     * track drawables can show their checked look.
     */
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * Set in onMeasure to the wider text layout plus thumbPadding on both sides; used for drawing,
     * hit testing and the scroll range.
     */
    public int thumbWidth;

    /**
     * Track height from the switchHeight attribute; onLayout sizes the track with it and onMeasure
     * keeps the measured height at least this tall.
     */
    public int switchHeight;

    /**
     * Set in onMeasure from switchMinWidth and reserved on the right through
     * getCompoundPaddingRight.
     */
    public int trackWidth;

    /**
     * The style must supply this drawable: the constructor, onDraw and onTouchEvent use it without
     * a null check.
     */
    public final Drawable thumbDrawable;

    /** Current offset of the thumb within its scroll range. */
    public float thumbPosition;

    /**
     * getThumbScrollRange treats a null track as a zero range, but onDraw and onMeasure call it
     * unconditionally.
     */
    public final Drawable trackDrawable;

    /** Scratch rect that receives the drawable paddings. */
    public final Rect trackPadding = new Rect();

    /** The padding around the text on the thumb. */
    public final int thumbPadding;

    /**
     * trackLeft through trackBottom hold the track rectangle in view coordinates, written by
     * onLayout and read by onDraw and touch hit testing.
     */
    public int trackLeft;

    public int trackTop;

    public int trackRight;

    public int trackBottom;

    /**
     * setTextOn clears onTextLayout so the next onMeasure rebuilds it from this text.
     */
    public CharSequence textOn;

    /**
     * Built lazily in onMeasure; drawn while getTargetCheckedState is true.
     */
    public Layout onTextLayout;

    public CharSequence textOff;

    public Layout offTextLayout;

    /**
     * The min width of the switch button, for now only track.
     */
    public final int switchMinWidth;

    public int touchMode;

    /**
     * Scaled distance a press must move before a drag starts; it also widens the thumb's hit area
     * on the left, top and bottom.
     */
    public final int touchSlop;

    /**
     * Drag reference point; it only advances when the thumb actually moves, so overshoot past an
     * end must be retraced before the thumb moves back.
     */
    public float touchX;

    public float touchY;

    /**
     * Receives every touch event; read on the release of a drag to detect a fling.
     */
    public final VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Compared against the x velocity in pixels per second when a drag ends.
     */
    public final int minFlingVelocity;

    /** The paint for the text on the thumb. */
    public final TextPaint textPaint;

    /** The padding between the button text and the switch. */
    public final int switchMinPadding;

    /** The ColorStateList of the text on the thumb. */
    public ColorStateList textColors;

    public OnSwitchChangedListener switchChangedListener;
    /**
     * When false, a press on the thumb is not consumed here and no drag starts, so touches go to
     * the CompoundButton handling.
     */
    public boolean draggable = true;

    /**
     * Main-looper handler, so listener callbacks and ThumbAnimator's final commit run on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public PortedSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.portedSwitchStyle);
    }

    public PortedSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Giving the paint the display density lets text sizes resolve to pixels.
        textPaint.density = getResources().getDisplayMetrics().density;
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Switch, defStyle, 0);
        thumbDrawable = attributes.getDrawable(R.styleable.Switch_thumb);
        AppLogger.debug("mq", "mThumbDrawable   "
                + "height:" + thumbDrawable.getIntrinsicHeight());

        trackDrawable = attributes.getDrawable(R.styleable.Switch_trackDrawable);
        textOn = attributes.getText(R.styleable.Switch_textOn);
        textOff = attributes.getText(R.styleable.Switch_textOff);
        thumbPadding = attributes.getDimensionPixelSize(R.styleable.Switch_thumbPadding, 0);
        switchMinWidth = attributes.getDimensionPixelSize(R.styleable.Switch_switchBtnMinWidth, 0);
        switchHeight = attributes.getDimensionPixelSize(R.styleable.Switch_switchHeight, 0);
        switchMinPadding = attributes.getDimensionPixelSize(R.styleable.Switch_switchMinPadding, 0);
        // Optional text appearance; when it is absent, textColors stays null and the paint keeps
        // its default size and typeface.
        int appearanceResId = attributes.getResourceId(R.styleable.Switch_switchTextStyle, 0);

        if (appearanceResId != 0) {
            TypedArray appearance = context.obtainStyledAttributes(appearanceResId, R.styleable.Android);
            // Without a color in the appearance, the TextView's own text colors are used.
            ColorStateList textColor = appearance.getColorStateList(R.styleable.Android_android_textColor);
            if (textColor != null) {
                this.textColors = textColor;
            } else {
                this.textColors = getTextColors();
            }

            // A size of 0 means the appearance did not set one, so the paint keeps its current
            // size.
            int textSize = appearance.getDimensionPixelSize(R.styleable.Android_android_textSize, 0);
            if (textSize != 0 && textSize != textPaint.getTextSize()) {
                textPaint.setTextSize(textSize);
                requestLayout();
            }

            // Values 1, 2 and 3 follow the android:typeface enum (sans, serif, monospace); any
            // other value leaves tf null.
            int typefaceIndex = appearance.getInt(R.styleable.Android_android_typeface, -1);
            int styleIndex = appearance.getInt(R.styleable.Android_android_textStyle, -1);
            Typeface tf = null;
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

            if (styleIndex > 0) {
                if (tf == null) {
                    tf = Typeface.defaultFromStyle(styleIndex);
                } else {
                    tf = Typeface.create(tf, styleIndex);
                }

                setSwitchTypeface(tf);

                int typefaceStyle = tf != null ? tf.getStyle() : 0;
                // Style bits the typeface cannot provide are synthesized: with BOLD|ITALIC (3)
                // asked for and a bold-only typeface (1), need is 2, so the text is skewed -0.25
                // and not fake-bolded.
                int need = styleIndex & ~typefaceStyle;
                textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
                textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
            } else {
                textPaint.setFakeBoldText(false);
                textPaint.setTextSkewX(0);
                setSwitchTypeface(tf);
            }
            appearance.recycle();
        }
        attributes.recycle();

        // Slop and fling thresholds come from the platform so they scale with screen density.
        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        refreshDrawableState();
        // Resets thumbPosition from the current checked state; onLayout sets it again once sizes
        // are known.
        setChecked(isChecked());
    }

    public void setSwitchTypeface(Typeface tf) {

        // Relayout and redraw happen only when the typeface really changes.
        if (textPaint.getTypeface() != tf) {
            textPaint.setTypeface(tf);
            requestLayout();
            invalidate();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Checkable#toggle()
     */
    public void toggle() {
        // nothing
    }

    /**
     * Returns the text displayed when the button is not in the checked state.
     * 
     * @return The text displayed when the button is not checked.
     */
    public CharSequence getTextOff() {
        return textOff;
    }

    /**
     * Sets the text displayed when the button is not in the checked state.
     * 
     * @param textOff
     *            The text displayed when the button is not checked.
     */
    public void setTextOff(CharSequence textOff) {
        this.textOff = textOff;
        // Dropping the cached layout makes onMeasure rebuild it, and requestLayout makes sure
        // onMeasure runs.
        offTextLayout = null;
        requestLayout();
        invalidate();
    }

    /**
     * Returns the text displayed when the button is in the checked state.
     * 
     * @return The text displayed when the button is checked.
     */
    public CharSequence getTextOn() {
        return textOn;
    }

    /**
     * Sets the text displayed when the button is in the checked state.
     * 
     * @param textOn
     *            The text displayed when the button is checked.
     */
    public void setTextOn(CharSequence textOn) {
        this.textOn = textOn;
        onTextLayout = null;
        requestLayout();
        invalidate();
    }

    /**
     * Retrieve the amount of scrollable space.
     * 
     * @return The distance in pixels the thumb can travel along the track.
     */
    private int getThumbScrollRange() {
        // Without a track there is no range.
        if (trackDrawable == null) {
            return 0;
        }
        trackDrawable.getPadding(trackPadding);

        // Also overwrites the shared trackPadding rect as a side effect; e.g. track 120, thumb 50
        // and paddings of 5 each give a range of 60.
        return trackWidth - thumbWidth - trackPadding.left - trackPadding.right;
    }

    /**
     * Whether the thumb is at or past the middle of its scroll range.
     */
    private boolean getTargetCheckedState() {
        // The half range uses integer division: a range of 61 gives 30, so a thumb at 30.0 already
        // counts as checked.
        return thumbPosition >= getThumbScrollRange() / 2;
    }

    private void setThumbPositionWhileDraging(float x) {
        AppLogger.debug(TAG, "setThumbPosition  x:" + x);
        // The new position is the old one plus the finger's movement since touchX, clamped to
        // 0..range; at range 100 with touchX 200, moving to 250 changes nothing, and the thumb
        // moves back only once the finger returns below 200.
        final float deltaX = x - touchX;
        float newPos = Math.max(0, Math.min(thumbPosition + deltaX, getThumbScrollRange()));
        if (newPos != thumbPosition) {
            touchX = x;
            setThumbPosition(newPos);
        }
    }

    /**
     * Lays the text out as wide as its desired width, rounded up, so getWidth gives the text width
     * that onMeasure turns into thumbWidth.
     */
    public final Layout makeLayout(CharSequence text) {
        return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text, textPaint)),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, true);
    }

    public final void setThumbPosition(final float position) {
        this.thumbPosition = position;
        // postInvalidate works from any thread, which lets ThumbAnimator call this method from its
        // own thread.
        postInvalidate();
        if (this.switchChangedListener != null) {
            // The listener runs later on the main handler with the captured position, divided by
            // the scroll range as it is at that time; a range of 0 yields an infinite or NaN
            // fraction.
            handler.post(new Runnable() {

                @Override
                public void run() {

                    switchChangedListener.onPositionChanged((position / PortedSwitch.this.getThumbScrollRange()));

                }
            });
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.TextView#drawableStateChanged()
     */
    @Override
    public void drawableStateChanged() {
        // Pushes the view's current state (pressed, checked, enabled) into both drawables so they
        // pick matching images.
        super.drawableStateChanged();

        final int[] myDrawableState = getDrawableState();

        if (thumbDrawable != null) {
            thumbDrawable.setState(myDrawableState);
        }

        if (trackDrawable != null) {
            trackDrawable.setState(myDrawableState);
        }

        invalidate();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#verifyDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public boolean verifyDrawable(Drawable who) {
        // Claims the thumb and track drawables as this view's own, in addition to what the
        // superclass recognizes.
        boolean verified = super.verifyDrawable(who);
        if (!verified && who == this.thumbDrawable) {
            verified = true;
        } else if (!verified && who == this.trackDrawable) {
            verified = true;
        }
        return verified;
    }

    @Override
    public int getCompoundPaddingRight() {
        // Reserving the track width on the right keeps the TextView's text clear of the switch;
        // switchMinPadding adds a gap only when there is text.
        int padding = super.getCompoundPaddingRight() + trackWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += switchMinPadding;
        }
        return padding;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state can be merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        int left = trackLeft;
        int top = trackTop;
        int right = trackRight;
        int bottom = trackBottom;

        // The track fills the rectangle computed in onLayout.
        trackDrawable.setBounds(left, top, right, bottom);
        trackDrawable.draw(c);
        c.save();
        trackDrawable.getPadding(trackPadding);
        // Inner bounds exclude the track padding; the text is later centered vertically between
        // innerTop and innerBottom.
        left += trackPadding.left;
        final int innerTop = top + trackPadding.top;
        right -= trackPadding.right;
        final int innerBottom = bottom - trackPadding.bottom;
        // only the horizontal track padding is clipped away
        c.clipRect(left, top, right, bottom);

        // The scratch rect now holds the thumb's padding; the thumb extends by it on each side so
        // its visible part spans thumbWidth.
        thumbDrawable.getPadding(trackPadding);
        // Rounds the position: with inner left 10, position 30.4, thumb padding 4 and thumbWidth
        // 50, thumbLeft is 36 and thumbRight is 94.
        final int thumbOffset = (int)(thumbPosition + 0.5f);
        final int thumbLeft = left - trackPadding.left + thumbOffset;
        final int thumbRight = left + thumbOffset + thumbWidth + trackPadding.right;
        // Vertically the thumb spans the full track height, not the padded inner height.
        thumbDrawable.setBounds(thumbLeft, top, thumbRight, bottom);
        thumbDrawable.draw(c);

        if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
        }

        textPaint.drawableState = getDrawableState();
        // The label follows the thumb's position, so it switches as a drag passes the middle of
        // the range.
        Layout switchText = getTargetCheckedState() ? onTextLayout : offTextLayout;
        int horizontalOffset = thumbLeft + thumbRight;
        int stringWidth = switchText.getWidth();
        // Centers the text on the thumb: thumb 36..94 and text width 30 give left = 65 - 15 = 50.
        left = horizontalOffset / 2 - stringWidth / 2;
        top = (innerTop + innerBottom) / 2 - switchText.getHeight() / 2;
        c.translate(left, top);
        switchText.draw(c);

        // Restoring removes both the clip and the translation, so later drawing is unaffected.
        c.restore();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Every layout pass snaps the thumb to the end matching the checked state.
        thumbPosition = isChecked() ? getThumbScrollRange() : 0;

        // The track is right-aligned inside the right padding and is trackWidth wide.
        final int switchRight = getWidth() - getPaddingRight();
        final int switchLeft = switchRight - trackWidth;

        final int switchTop;
        final int switchBottom;

        // Any vertical gravity other than CENTER_VERTICAL or BOTTOM places the track at the top
        // padding.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
        default:
        case Gravity.TOP:
            switchTop = getPaddingTop();
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.CENTER_VERTICAL:
            // E.g. paddingTop 10, height 100, paddingBottom 10 and switchHeight 40 give top (10 +
            // 90) / 2 - 20 = 30 and bottom 70.
            switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                    switchHeight / 2;
            switchBottom = switchTop + switchHeight;
            break;

        case Gravity.BOTTOM:
            switchBottom = getHeight() - getPaddingBottom();
            switchTop = switchBottom - switchHeight;
            break;
        }

        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.TextView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int maxTextWidth = 0;

        // Layouts are built when missing and then reused on later measures.
        if (onTextLayout == null) {
            // makeLayout needs non-null text, so textOn and textOff must be set before the first
            // measure.
            onTextLayout = makeLayout(textOn);
        }
        if (offTextLayout == null) {
            offTextLayout = makeLayout(textOff);
        }

        trackDrawable.getPadding(trackPadding);

        // thumbWidth becomes the wider of the two texts plus thumbPadding on both sides; texts of
        // 30 and 42 px with padding 8 give 58.
        final int maxTextWidth1 = Math.max(onTextLayout.getWidth(), offTextLayout.getWidth());

        maxTextWidth = maxTextWidth1;

        // Calculate the thumb width

        thumbWidth = maxTextWidth + thumbPadding * 2;

        int switchWidth;

        int switchHeight;

        // The track size comes straight from the switchBtnMinWidth and switchHeight attributes.
        switchWidth = switchMinWidth;
        switchHeight = this.switchHeight;
        if (widthMode == MeasureSpec.AT_MOST) {
            Math.min(widthSize, switchWidth);
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            Math.min(heightSize, switchHeight);
        }
        // trackWidth must be set before super.onMeasure, because the TextView measure reads
        // getCompoundPaddingRight, which adds it.
        trackWidth = switchWidth;
        this.switchHeight = switchHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int measuredHeight = getMeasuredHeight();
        // Guarantees the view is at least as tall as the track.
        if (measuredHeight < switchHeight) {
            setMeasuredDimension(getMeasuredWidth(), switchHeight);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event feeds the tracker so a fling can be measured when a drag ends.
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();

        final int action = ev.getAction();
        AppLogger.debug("mq", "onTouchEvent   action:" + action);
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            float dragThumbX = x;
            float dragThumbY = y;
            // A disabled switch never enters the DOWN state.
            if (isEnabled()) {
                final int switchTop = trackTop;
                final int switchBottom = trackBottom;
                thumbDrawable.getPadding(trackPadding);
                // Hit area: from touchSlop left of the thumb to its right edge with padding, and
                // from touchSlop above to touchSlop below the track; thumb at 30 on a track at x
                // 100 starts at 130, so a press at x 125 hits with a slop of 8.
                final int thumbPosLeft = (int)(thumbPosition + 0.5f) + trackLeft;
                final int thumbPosRight = thumbPosLeft + thumbWidth + trackPadding.left + trackPadding.right;
                if (dragThumbX > thumbPosLeft - touchSlop
                        && dragThumbX < thumbPosRight
                        && dragThumbY > switchTop - touchSlop && dragThumbY < switchBottom + touchSlop) {
                    AppLogger.debug(TAG, "hitThumb,   set touchmode to TOUCH_MODE_DOWN, dragable:" + draggable);
                    touchMode = TOUCH_MODE_DOWN;
                    touchX = dragThumbX;
                    touchY = dragThumbY;

                    // Consuming the down makes later events of this gesture come here; otherwise
                    // the down also goes to the CompoundButton handling below.
                    if (draggable) {
                        return true;
                    }
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaT;
            float deltaY;
            switch (touchMode) {
            case TOUCH_MODE_DOWN:
                deltaT = x - touchX;
                deltaY = y - touchY;
                // Movement on either axis beyond the slop starts a drag, vertical included.
                if (Math.abs(deltaT) > touchSlop || Math.abs(deltaY) > touchSlop) {

                    if (draggable) {
                        touchMode = TOUCH_MODE_DRAGGING;
                        AppLogger.debug(TAG, "set touchmode TOUCH_MODE_DRAGGING");
                        // Stops a scrolling parent from taking over the gesture while the thumb is
                        // dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Resetting the reference point keeps the thumb from jumping by the slop
                        // distance.
                        touchX = x;
                        touchY = y;
                        return true;
                    }
                }
                break;
            case TOUCH_MODE_DRAGGING:
                AppLogger.debug(TAG, "touchmode is TOUCH_MODE_DRAGGING, so to setThumbPosition");
                setThumbPositionWhileDraging(x);
                return true;

            // when touchMode == TOUCH_MODE_IDLE ,just ignore the move event
            case TOUCH_MODE_IDLE:
                AppLogger.debug(TAG, "touchmode is TOUCH_MODE_IDLE,   so ignore this move event!");
                break;
            default:
                break;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (touchMode == TOUCH_MODE_DRAGGING) {
                AppLogger.debug(TAG, "stopDrag    enter");

                touchMode = TOUCH_MODE_IDLE;
                // Only an UP on an enabled switch can change the state; a cancel or a disabled
                // switch returns to the current checked state.
                final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP && isEnabled();
                boolean newState;
                // The superclass gets a cancel instead of the up, so it clears its pressed state
                // and does not treat the drag as a click.
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancelEvent);
                cancelEvent.recycle();

                if (commitChange) {
                    velocityTracker.computeCurrentVelocity(1000);
                    final float xVelocity = velocityTracker.getXVelocity();
                    // A fast enough fling decides by direction (rightward means checked);
                    // otherwise the thumb's side of the midpoint decides.
                    if (Math.abs(xVelocity) > minFlingVelocity) {
                        newState = xVelocity > 0;
                    } else {
                        newState = getTargetCheckedState();
                    }
                } else {
                    newState = isChecked();
                }

                setCheckedWithAnimation(newState);
                // Returning here skips the velocityTracker reset below.
                return true;
            } else if (draggable) {
                // A press on the thumb that never became a drag counts as a click.
                if (touchMode == TOUCH_MODE_DOWN) {
                    performClick();
                }
            }

            touchMode = TOUCH_MODE_IDLE;
            velocityTracker.clear();
            break;
        }

        return super.onTouchEvent(ev);
    }

    public void setCheckedWithAnimation(final boolean checked) {
        AppLogger.debug(TAG, "setCheckedWithAnimation    " + checked);
        // The checked end of the track is the full scroll range.
        int desThumbPosition = getThumbScrollRange();
        // When the thumb already sits at the target end, the state is set directly and no thread
        // starts.
        if (checked && thumbPosition >= desThumbPosition) {
            setChecked(checked);
            return;
        } else if (!checked && thumbPosition <= 0) {
            setChecked(checked);
            return;
        }

        // Each call starts a new thread that moves the thumb 2 px per step and commits the state
        // on the main handler at the end.
        ThumbAnimator anim = new ThumbAnimator(this, checked, desThumbPosition);
        anim.start();
    }

    /**
     * Sets the switch to checked.
     * 
     * @param checked
     *            Whether to check the switch
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Snaps the thumb without animation and without notifying the listener.
        thumbPosition = checked ? getThumbScrollRange() : 0;
        invalidate();
    }

    /**
     * Receives thumb positions as a fraction of the scroll range, typically 0 at the unchecked end
     * and 1 at the checked end.
     */
    public interface OnSwitchChangedListener {
        /**
         * Callback when the thumb moves.
         * 
         * @param position
         *            the thumb position as a fraction of its scroll range.
         */
        void onPositionChanged(double position);

    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.switchChangedListener = listener;
    }

    public OnSwitchChangedListener getOnSwitchChangedListener() {
        return switchChangedListener;
    }

    public void setThumbProgress(float progress) {
        // Progress is a fraction of the scroll range and is not clamped: range 60 and 0.5 give
        // position 30, and the listener is notified.
        setThumbPosition(getThumbScrollRange() * progress);
    }

    public void setDragable(boolean dragable) {
        AppLogger.debug(TAG, "setDragable   : " + dragable);
        // Read on down and move to decide whether a drag may start.
        draggable = dragable;
    }

    @Override
    public void setEnabled(boolean enabled) {
        AppLogger.debug(TAG, "setEnabled   :" + enabled);
        super.setEnabled(enabled);
    }
}
