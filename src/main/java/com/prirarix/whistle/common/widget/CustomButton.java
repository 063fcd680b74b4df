/*
 * Button kept to one ellipsized line. After each measure, while the last line is still ellipsized,
 * it shrinks its text one pixel at a time, for at most ten steps.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 自定义按钮类，当文本超出按钮宽度时，自动减小字体。
 * An custom button class, reduce button text size when text
 * is more than button's width.
 */
public class CustomButton extends AppCompatButton {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public CustomButton(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures first so getLayout reflects the current width and text size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Layout allTextLayout = getLayout();
		if (allTextLayout != null) {
			int lineCount = allTextLayout.getLineCount();
			if (lineCount > 0) {
				int ellipsisCount = allTextLayout.getEllipsisCount(lineCount - 1);
				if (ellipsisCount > 0) {
					// textSize is already expressed in pixels
					int linesSize = 0;
					// Each step lowers the size by 1px and measures again; from 14px the ten-step
					// cap stops at 4px even if the text is still cut. The reduced size stays set,
					// so later measures start from it.
					while (linesSize<10 && ellipsisCount > 0) {
						setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
						super.onMeasure(widthMeasureSpec, heightMeasureSpec);
						ellipsisCount = getLayout()
								.getEllipsisCount(lineCount - 1);
						linesSize++;
					}
				}
			}
		}
	}
}
