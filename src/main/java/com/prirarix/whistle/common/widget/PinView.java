/*
 * An EditText limited to PIN_COUNT characters that hides its cursor and background and draws its
 * own boxes and characters in onDraw. Each time the text grows, onTextChanged starts a 150 ms
 * animation whose updates go to PinViewAnimUpdater. In onDraw the newest character is drawn with
 * textPaint and the others with the view's own paint.
 */
package com.prirarix.whistle.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.notice.ui.PinViewAnimUpdater;

/**
 * Code input drawn as PIN_COUNT boxes with one character in each. A newly typed character grows
 * and fades in, drawn with textPaint while PinViewAnimUpdater animates that paint.
 */
public class PinView extends AppCompatEditText {
    public static final int PIN_COUNT = 6;

    /**
     * A separate paint for the last character, so its animated changes leave the other characters
     * untouched.
     */
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The LengthFilter stops typing or pasting past six characters, so the text never outruns
        // the boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_COUNT)});
        setCursorVisible(false);
        setBackgroundDrawable(null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        boxPaint.setStyle(Paint.Style.STROKE);
        // A stroke one dp wide, since density is pixels per dp.
        boxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        boxPaint.setColor(0xFFCCCCCC);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // textPaint can still be null when the EditText constructor sets its initial text before
        // this class's fields are assigned; only growth animates, so deletions redraw without
        // animation.
        if (textPaint != null && lengthAfter > lengthBefore) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(150);
            animator.addUpdateListener(new PinViewAnimUpdater(this));
            animator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 600 px width gives boxes 100 px wide; an inset of twice the stroke width
        // keeps each outline inside its box.
        float boxWidth = (float) getWidth() / PIN_COUNT;
        float inset = boxPaint.getStrokeWidth() * 2;
        // super.onDraw is never called, so this loop is the only text drawing; settled characters
        // use the view's own paint, recoloured and centred here.
        Paint doneText = getPaint();
        doneText.setTextAlign(Paint.Align.CENTER);
        doneText.setColor(getCurrentTextColor());
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        for (int i = 0; i < PIN_COUNT; i++) {
            float left = i * boxWidth;
            canvas.drawRect(new RectF(left + inset, inset, left + boxWidth - inset, getHeight() - inset), boxPaint);
            if (i < length) {
                // The newest character is the one being animated.
                Paint paint = i == length - 1 ? textPaint : doneText;
                Paint.FontMetrics metrics = paint.getFontMetrics();
                // Centres the glyphs vertically: ascent is negative, so a height of 120 with
                // ascent -40 and descent 10 gives 60 + 15 = 75.
                float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), left + boxWidth / 2, baseline, paint);
            }
        }
    }
}
