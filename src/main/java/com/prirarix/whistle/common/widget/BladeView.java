/*
 * Vertical letter index strip: it draws each letter in an equal-height row, maps touch positions
 * to a letter, tells the listener, and shows the chosen letter enlarged in a centered popup.
 * dispatchTouchEvent handles touches itself and updates selectedIndex, which onDraw uses to
 * highlight a row. showLetter builds the popup on first use and reuses it afterwards. On release
 * the selection clears and a delayed task dismisses the popup after 800 ms unless a new selection
 * cancels it first.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;

public class BladeView extends View {

	public OnLetterSelectedListener listener;

	public String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	public int selectedIndex = -1;
	public Paint paint = new Paint();
	public boolean touching = false;
	public TextView popupTextView;
	public PopupWindow popupWindow;
	public Handler handler = new Handler();
	public TextColor textColor = TextColor.GREEN;
	public Runnable dismissTask = new Runnable() {

		@Override
		public void run() {
			if (popupWindow != null)
				popupWindow.dismiss();
		}
	};

	/**
	 * Without a listener nothing happens here, so no popup appears either.
	 */
	public final void showLetter(int i) {
		if (listener != null) {
			listener.onLetterSelected(letters[i]);

			// The text size of 50 and the popup side of 100 are scaled by density, e.g. 150 px and
			// 300 px at density 3.
			double density = WhistleUtils.getScreenDensity(getContext());

			// cancel a pending dismissal so the popup stays visible while touching
			handler.removeCallbacks(dismissTask);

			if (popupWindow == null) {
				// text view
				popupTextView = new TextView(getContext());
				popupTextView.setBackgroundColor(Color.TRANSPARENT);
				popupTextView.setTextColor(CommonUtils.getColorCompat(R.color.app_theme_color));
				popupTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						(int) (50 * density));
				popupTextView.setGravity(Gravity.CENTER);
				popupTextView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

				// popwindow
				int size = (int) (100 * density);
				popupWindow = new PopupWindow(popupTextView, size, size);
			}

			// Clamps the index into the array, e.g. -1 becomes 0 and 30 becomes the last letter.
			if (i < 0)
				i = 0;
			else if (i > letters.length - 1)
				i = letters.length - 1;

			popupTextView.setText(letters[i]);

			// update keeps a visible popup in place while its text changes; otherwise the popup is
			// shown centered over the root view.
			if (popupWindow.isShowing()) {
				popupWindow.update();
			} else {
				popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			}

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction(); // 触摸事件的类型
		final float y = event.getY(); // 事件的Y坐标
		final int oldSelectedIndex = selectedIndex; // 记录之前选中的索引
		// Maps the touch's Y to a row, e.g. y = 130 in a 260 px view with 26 letters gives 130 /
		// 260 * 26 = 13, the letter N; positions outside the strip can give indices past either
		// end, which the range checks below skip.
		final int c = (int) (y / getHeight() * letters.length); // 根据Y坐标算出选择的索引

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// 按下时索引和之前一样则直接跳出
			if (oldSelectedIndex == c)
				break;
			// 索引在范围之内的时候
			if (c >= 0 && c < letters.length) {
				// 调用回调函数
				showLetter(c);
				selectedIndex = c;
				invalidate();
			}

			break;
		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != c) {
				// 索引在范围之内的时候
				if (c >= 0 && c < letters.length) {
					// 调用回调函数
					showLetter(c);
					selectedIndex = c;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			// The popup stays up for 800 ms after release; showLetter removes this task if a new
			// touch selects again.
			handler.postDelayed(dismissTask, 800);
			invalidate();

			break;
		}

		// Consuming every event keeps the move and up events of the whole gesture coming to this
		// view.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (touching)
			canvas.drawColor(Color.parseColor("#00000000"));
		double density = WhistleUtils.getScreenDensity(getContext());
		// 取得View的高
		int viewHeight = getHeight();
		// 取得View的宽
		int viewWidth = getWidth();
		// 计算格子的高
		int grid = viewHeight / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(textColor.getColor());
			paint.setTextSize((int) (10 * density));
			// 开启抗锯齿
			paint.setAntiAlias(true);

			if ( i == selectedIndex)
				paint.setColor(textColor.getSelectedColor());

			float xPos = viewWidth / 2 - paint.measureText(letters[i]) / 2;
			// yPos is the text baseline at the bottom of row i.
			float yPos = grid * i + grid;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Each pass sets color, size and anti-aliasing again, so resetting here keeps the
			// selected color from reaching the next letter.
			paint.reset();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnLetterSelectedListener {

		/**
		 * 选择到的字母
		 * 
		 * @param selectedLetter
		 */
		void onLetterSelected(String selectedLetter);

	}

	/**
	 * The row count and the touch mapping both follow this array's length.
	 */
	public void setLetters(String[] letters) {
		this.letters = letters;
	}

	public void setOnItemClickListener(OnLetterSelectedListener listener) {
		this.listener = listener;
	}

	public void setTextColor(TextColor textColor) {
		this.textColor = textColor;
	}

	public enum TextColor {

		/**
		 * Both colors are resolved once, when the enum class is first loaded.
		 */
		GREEN(CommonUtils.getColorCompat(R.color.app_theme_color), CommonUtils.getColorCompat(R.color.app_theme_color)),
		BLACK(CommonUtils.getColorCompat(R.color.base_text_color_1), CommonUtils.getColorCompat(R.color.app_theme_color));

		public int color;
		public int selectedColor;

		TextColor(int color, int selectedColor) {
			this.color = color;
			this.selectedColor = selectedColor;
		}

		public int getColor() {
			return color;
		}

		public int getSelectedColor() {
			return selectedColor;
		}

	}

}
