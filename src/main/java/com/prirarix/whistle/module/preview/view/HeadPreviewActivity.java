/*
 * Shows a user's head image full screen. onCreate reads a UserBean from the "user_info" intent
 * extra and finishes at once if the extra is missing or of another type. Otherwise it fills the
 * TouchImageView from the memory cache, from the network, or with a generated default. onResume
 * plays a single 300 ms zoom from zero to screen size while fading in a black background, and
 * enterAnimationPlayed stops it from playing again. A tap on the image plays the reverse 200 ms
 * animation and finishes after the same delay.
 */
package com.prirarix.whistle.module.preview.view;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.TouchImageView;

import app.notice.util.CommonUtils;
import app.util2.LanguageManager;
import app.notice.util.UiUtils;
import app.avatar.HeadPreviewImageListener;

import java.io.Serializable;
import java.util.List;

/**
 * 头像大图预览的页面
 */
public class HeadPreviewActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;

    public UserBean user;

    public TouchImageView headImageView;

    public View rootView;

    public String headUrl;

    /**
     * The full screen size: x is the width and y is the height, and the zoom animations scale both.
     */
    public Point screenSize;

    /**
     * Set by the first onResume, so returning to this screen later does not replay the zoom-in.
     */
    public boolean enterAnimationPlayed = false;

    @Override
    public boolean isFullScreenEnable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_preview);
        Serializable data = getIntent().getSerializableExtra("user_info");
        // Returning before any field is set keeps a bad extra away from the code below, and
        // finishing inside onCreate skips onResume and its animation.
        if (data == null || !(data instanceof UserBean)) {
            finish();
            return;
        }
        // Both animations scale width and height against this size, so it must be read before
        // either one runs.
        screenSize = UiUtils.getScreenSize(this);
        user = (UserBean) data;
        rootView = findViewById(R.id.rl_root_view);
        headImageView = (TouchImageView) findViewById(R.id.tiv_head_preview);
        headUrl = user.getHead();
        // Both an empty value and the literal text "null", in any case, count as having no image.
        if (TextUtils.isEmpty(headUrl) || "null".equalsIgnoreCase(headUrl)) {
            setDefaultHead();
        } else {
            Bitmap cache = null;
            // Universal Image Loader may hold several sizes of the same URI, and any of them is
            // good enough to show at once, so the first one is taken.
            List<Bitmap> caches = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getHead(), ImageLoader.getInstance().getMemoryCache());
            if (!CommonUtils.isListNullOrEmpty(caches)) {
                cache = caches.get(0);
            }

            if (cache == null) {
                // Nothing is cached, so the loader puts the image straight into the view.
                ImageLoader.getInstance().displayImage(headUrl, headImageView, ImageLoaderUtils.delayedBgDefaultOptions, new HeadPreviewImageListener(HeadPreviewActivity.this));
            } else {
                headImageView.setImageBitmap(cache);
                // The cached bitmap is shown at once, and a second load at full screen size goes
                // to the listener.
                ImageLoader.getInstance().loadImage(headUrl, new ImageSize(screenSize.x, screenSize.y), ImageLoaderUtils.delayedBgDefaultOptions, new HeadPreviewImageListener(this));
            }
        }

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opaque black in ARGB, whose alpha is lowered on every frame.
                final ColorDrawable colorDrawable = new ColorDrawable(0xff000000);
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
                valueAnimator.setDuration(200);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // The value runs from 1 to 0. At 0.5 the alpha is 127 and the image is
                        // half the screen width and height.
                        colorDrawable.setAlpha((int) (255 * value));
                        rootView.setBackgroundDrawable(colorDrawable);
                        headImageView.getLayoutParams().width = (int) (screenSize.x * value);
                        headImageView.getLayoutParams().height = (int) (screenSize.y * value);
                        headImageView.requestLayout();
                    }
                });
                valueAnimator.start();
                // The 200 ms delay matches the animator's duration, so the activity closes just as
                // the shrink ends.
                baseApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
    }

    /**
     * Left empty, so no status bar handling runs for this screen.
     */
    @Override
    public void setStatusBar() {
    }

    /**
     * In English only, one of two fixed drawables is shown, and the girl drawable is picked only
     * when sex is exactly "girl". Otherwise it draws a square bitmap as wide as the screen, fills
     * it with a colour chosen by sex, and draws the last two characters of the name centred in
     * white.
     */
    public final void setDefaultHead() {
        if (LanguageManager.isEnglish(this)) {
            headImageView.setImageResource("girl".equals(user.getSex()) ? R.drawable.big_head_bg_girl : R.drawable.big_head_bg_boy);
            return;
        }
        // An empty sex becomes "boy", so only the exact value "girl" picks the other colour.
        String sex = TextUtils.isEmpty(user.getSex()) ? "boy" : user.getSex();
        int textSize = UiUtils.dpToPx(80, this);
        int defaultHeadBackgroundColor = "girl".equals(sex) ? 0xFFF27398 : 0xFF3EA9E0;
        int width = UiUtils.getScreenSize(this).x;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); // 创建图片
        Canvas canvas = new Canvas(bitmap); // 创建画布
        Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔
        headPaint.setColor(defaultHeadBackgroundColor);
        headPaint.setAntiAlias(true);
        Rect headBackgroundRect = new Rect();
        headBackgroundRect.right = width;
        headBackgroundRect.bottom = width;
        canvas.drawRect(headBackgroundRect, headPaint);
        canvas.save();
        canvas.restore();
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.WhiteColor));
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);// 去锯齿
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // This centres the glyphs vertically. With width 1080, top -100 and bottom 30, the
        // baseline is (1080 - 30 + 100) / 2 = 575.
        int baseline = (int) (headBackgroundRect.top + (headBackgroundRect.bottom - headBackgroundRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);// 设置居中绘制
        String name = user.getName() == null ? "" : user.getName();
        // Only the last two characters are kept, so "Alexander" draws "er". A one-character name
        // is drawn as it is, and a null name becomes "", which draws nothing.
        if (name.length() >= 2) {
            name = name.substring(name.length() - 2);
        }
        canvas.drawText(name, headBackgroundRect.centerX(), baseline, textPaint);// 居中绘制
        canvas.save();
        headImageView.setImageBitmap(bitmap);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!enterAnimationPlayed) {
            // The image is sized to 56 dp until the animator's first update replaces that with a
            // size scaled from the screen.
            int brith = UiUtils.dpToPx(56, this);
            headImageView.getLayoutParams().width = brith;
            headImageView.getLayoutParams().height = brith;
            final ColorDrawable colorDrawable = new ColorDrawable(0xff000000);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The value runs from 0 to 1. Both the background alpha (0 to 255) and the image size
            // (0 to full screen) follow it.
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    colorDrawable.setAlpha((int) (255 * value));
                    rootView.setBackgroundDrawable(colorDrawable);
                    headImageView.getLayoutParams().width = (int) (screenSize.x * value);
                    headImageView.getLayoutParams().height = (int) (screenSize.y * value);
                    headImageView.requestLayout();
                }
            });
            valueAnimator.start();
            enterAnimationPlayed = true;
        }
    }

    @Override
    public void showEnterAnimation() {
        // Turning off the system transition leaves the zoom animations as the only visible one.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showExitAnimation() {
        overridePendingTransition(0, 0);
    }
}
