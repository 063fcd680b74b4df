/*
 * Draws a drag bubble: a circle at the center point that shrinks with scale, a curved bridge to
 * the dragged target point, and a circle or bitmap at the target, followed by a three-frame
 * explosion. Callers set the public fields, such as center, target, distance, scale and the flags,
 * and onDraw reads them on each pass. loadFrames must run before animating is set, because the
 * explosion draws from frames. When the explosion ends, the frames are recycled, the listener is
 * notified and the view is reset.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.prirarix.whistle.R;

import app.notice.util.UiUtils;

public class DragBubbleView extends View {
	public int radius;

	public float centerX;
	public float centerY;
	public float targetX;
	public float targetY;
	public float savedX;
	public float savedY;

	public float maxDistance;
	public float distance;
	public float scale = 1.0F;
	public float minScale = 0.2F;

	public boolean ready = true;
	public boolean animating;
	public boolean active;

	public Bitmap[] frames;
	public Bitmap centerBitmap;

	public Paint paint;
	public Path path;

	public int frameIndex;
	public int frameCount = 3;
	public int frameWidth;
	public int frameHeight;
	public OnFinishListener listener;
	public static int instanceCount;
	public View anchorView;

	public DragBubbleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragBubbleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public final void init(Context context) {
		path = new Path();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		maxDistance = UiUtils.dpToPx(86.0F, context);
		// The view starts hidden until a caller shows it, and reset hides it again.
		setVisibility(View.GONE);
	}

	public final void loadFrames() {
		// Decodes only once, and later calls reuse the array until recycleFrames nulls it. The
		// size comes from the first frame, so every frame is centered as if it had that size.
		if (null == frames) {
			frames = new Bitmap[frameCount];
			frames[0] = BitmapFactory.decodeResource(getResources(), R.drawable.explosion_one);
			frames[1] = BitmapFactory.decodeResource(getResources(), R.drawable.explosion_two);
			frames[2] = BitmapFactory.decodeResource(getResources(), R.drawable.explosion_three);
			frameWidth = frames[0].getWidth();
			frameHeight = frames[0].getHeight();
		}
	}

	public final void recycleFrames() {
		if (null == frames || 0 == frames.length) {
			return;
		}

		for (int i = 0; i < frames.length; i++) {
			if (null != frames[i] && !frames[i].isRecycled()) {
				frames[i].recycle();
				frames[i] = null;
			}
		}

		frames = null;

		// The target bitmap is released here too, so a caller has to set it again before the next
		// drag shows it.
		if (null != centerBitmap) {
			centerBitmap.recycle();
			centerBitmap = null;
		}
	}

	public final void reset() {
		setVisibility(GONE);
		ready = true;
		// Zero target coordinates mean no target, and onDraw checks for this before drawing the
		// bubble.
		centerX = centerY = targetX = targetY = 0;
		scale = 1.0F;
		anchorView = null;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// A target lying on x=0 or y=0 counts as unset and draws no bubble.
		if (active && 0 != targetX && 0 != targetY) {

			// Below minScale the link counts as broken, so only the target is drawn.
			if (scale >= minScale) {
				if (0 != distance) {
					// sticky bridge between the shrinking center circle and the dragged bubble
					path.reset();
					// (nx, ny) is the unit vector perpendicular to the center-to-target line,
					// given that distance holds their separation. For example, center (0,0),
					// target (0,100) and distance 100 give (1,0), so the bridge spans
					// x=±radius*scale at the center and x=±radius at the target, with both curves
					// pulled toward (0,50).
					float nx = (targetY - centerY) / distance;
					float ny = (centerX - targetX) / distance;
					path.moveTo(centerX - radius * nx * scale, centerY - radius * ny * scale);
					path.lineTo(centerX + radius * nx * scale, centerY + radius * ny * scale);
					path.quadTo((centerX + targetX) / 2, (centerY + targetY) / 2, targetX + radius * nx, targetY + radius
							* ny);
					path.lineTo(targetX - radius * nx, targetY - radius * ny);
					path.quadTo((centerX + targetX) / 2, (centerY + targetY) / 2, centerX - radius * nx * scale, centerY
							- radius * ny * scale);
					canvas.drawPath(path, paint);
				}
				canvas.drawCircle(centerX, centerY, radius * scale, paint);
			}

			if (null == centerBitmap) {
				canvas.drawCircle(targetX, targetY, radius, paint);
			} else {
				canvas.drawBitmap(centerBitmap, targetX - centerBitmap.getWidth() / 2, targetY
						- centerBitmap.getHeight() / 2, null);
			}
		}

		// explosion animation: one frame per draw pass, then clean up and notify the listener
		if (animating && frameIndex < frameCount) {
			// A saved position of 0,0 means not yet captured, so the explosion stays where the
			// first frame placed it.
			if (0 == savedX && 0 == savedY) {
				savedX = targetX;
				savedY = targetY;
			}
			canvas.drawBitmap(frames[frameIndex], savedX - frameWidth / 2, savedY - frameHeight / 2, null);
			frameIndex++;
			// The first frame redraws at once and the others wait 100 ms, so with three frames the
			// cleanup pass runs about 200 ms after the first.
			if (1 == frameIndex) {
				invalidate();
			} else {
				postInvalidateDelayed(100L);
			}
		} else {

			// This branch runs on the draw that follows the last frame.
			if (animating) {
				animating = false;
				frameIndex = 0;
				recycleFrames();

				if (null != anchorView) {
					// Hands touch interception back to the anchor's parent, and the callback
					// receives null text.
					anchorView.getParent().requestDisallowInterceptTouchEvent(false);
					if (null != listener) {
						listener.onFinish(null, anchorView);
					}
				}

				reset();
				// Cleared so that the next explosion captures a fresh position.
				savedX = savedY = 0;
			}

		}
	}

	public void setColor(int color) {
		if (null != paint) {
			paint.setColor(color);
		}
	}

	/**
	 * Replaces the paint made in init, together with its red color.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setMaxDistance(float dis) {
		maxDistance = dis;
	}

	public static interface OnFinishListener {
		void onFinish(String text, View view);

		void onCancel();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}
}
