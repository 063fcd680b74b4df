/*
 * Previews the signed-in user's own head image in a square panel with change-photo and cancel
 * controls, growing it from the tapped thumbnail. onCreate takes the user from WhistleApplication,
 * loads the image or draws a default, wires the buttons, and reads "click_location" and
 * "view_width" from the intent. onResume starts animateHeadPreview(true) until an enter has
 * finished. finish() is overridden to run animateHeadPreview(false), and that run calls the real
 * finish only when the shrink ends. The shared animating and entered flags stop runs from
 * overlapping and the enter from playing twice.
 */
package com.prirarix.whistle.module.preview.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.util.CommonUtils;
import app.listener.ContinuousClickListener;
import app.util2.LanguageManager;
import app.page.SimplePresenter;
import app.notice.util.UiUtils;
import app.notice.util.AnalyticsHelper;
import app.avatar.MyHeadImageListener;
import app.avatar.HeadImagePickListener;

import java.util.List;

/**
 * 头像大图预览的页面
 */
public class MyHeadPreviewActivity extends IphoneTitleBarActivity<Object, SimplePresenter<Object>> {

    public static final int DEFAULT_FLAG = 0;

    public UserBean user;
    public LinearLayout headPanel;
    public ImageView headImageView;
    public View maskLayer;
    public View cancelButton;
    public View changePhotoButton;
    public View changePanel;
    public String headUrl;
    public int screenWidth;
    /**
     * The screen point passed as "click_location". Only its y is used, and when it is null the
     * zoom is skipped altogether.
     */
    public Point clickLocation;
    /**
     * The thumbnail width from "view_width", used as the start size on enter and the end size on
     * exit. It is 0 when the extra is absent.
     */
    public int viewWidth;
    /**
     * True while an animateHeadPreview run is active. Any later call, finish() included, is
     * dropped until the run ends.
     */
    public boolean animating;
    /**
     * Set once an enter completes, or at once when there is no clickLocation, so onResume does not
     * zoom again.
     */
    public boolean entered;
    public Context context;
    public ContinuousClickListener continuousClickListener;
    public Dialog dialog = null;

    /**
     * Hides the overlay that the change-photo click shows.
     */
    public static void hideMaskLayer(MyHeadPreviewActivity activity) {
        activity.maskLayer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_head_preview);
        hideIphoneTitleBar();
        headPanel = (LinearLayout) $(R.id.ll_head_preview_head_panel);
        headImageView = (ImageView) $(R.id.iv_head);
        maskLayer = $(R.id.mask_layer);
        cancelButton = $(R.id.btn_cancel);
        changePhotoButton = $(R.id.btn_change_photo);
        changePanel = $(R.id.ll_head_preview_change_panel);
        // animateHeadPreview reads the status bar height through this field, so it must be set
        // before onResume.
        application = WhistleApplication.instance;
        context = this;
        screenWidth = UiUtils.getScreenSize(this).x;
        user = application.getCurrentUser();
        // This is a reference comparison with the default user. Returning here leaves the buttons
        // unwired and clickLocation null, so a later finish() closes at once.
        if (user == UserBean.getDefaultUser()) {
            return;
        }
        headUrl = user.getHead();
        // The panel is made a square as wide as the screen. These RelativeLayout params mean its
        // parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        headPanel.setLayoutParams(layoutParams);
        // An empty value or the literal text "null" leads to the drawn default head.
        if (TextUtils.isEmpty(headUrl) || "null".equalsIgnoreCase(headUrl)) {
            setDefaultHead();
        } else {
            Bitmap cache = null;
            List<Bitmap> caches = MemoryCacheUtils.findCachedBitmapsForImageUri(user.getHead(), ImageLoader.getInstance().getMemoryCache());
            if (!CommonUtils.isListNullOrEmpty(caches)) {
                cache = caches.get(0);
            }

            if (cache == null) {
                ImageLoader.getInstance().displayImage(headUrl, headImageView, ImageLoaderUtils.delayedBgNoLoadingOptions, new MyHeadImageListener(this));
            } else {
                headImageView.setImageBitmap(cache);
                // The cached bitmap shows at once, and a screen-width load goes to
                // MyHeadImageListener.
                ImageLoader.getInstance().loadImage(headUrl, new ImageSize(screenWidth, screenWidth), ImageLoaderUtils.delayedBgNoLoadingOptions, new MyHeadImageListener(this));
            }
        }

        continuousClickListener = new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View view) {
                // The overlay is shown before the source picker opens, and hideMaskLayer takes it
                // away again.
                maskLayer.setVisibility(View.VISIBLE);
                // Opens the album source picker with the arguments 1 and 0, and hands the pick
                // result to a HeadImagePickListener for this activity.
                WhistleApplication.instance.albumPicker.showSourcePicker(MyHeadPreviewActivity.this, 1, 0, new HeadImagePickListener(MyHeadPreviewActivity.this));
                AnalyticsHelper.onCountEventWithParams(MyHeadPreviewActivity.this, "056", AnalyticsHelper.domainParams());
            }
        };
        changePhotoButton.setOnClickListener(continuousClickListener);

        cancelButton.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                // This calls the overridden finish(), so cancelling plays the shrink animation
                // rather than closing at once.
                finish();
            }
        });

        headImageView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                finish();
            }
        });

        Intent intent = getIntent();
        // Read after all the setup above, so the first onResume already has the start point and
        // size it needs.
        clickLocation = intent.getParcelableExtra("click_location");
        viewWidth = intent.getIntExtra("view_width", 0);
    }



    public final void setDefaultHead() {
        if (LanguageManager.isEnglish(this)) {
            headImageView.setImageResource("girl".equals(user.getSex()) ? R.drawable.big_head_bg_girl : R.drawable.big_head_bg_boy);
            return;
        }
        String sex = TextUtils.isEmpty(user.getSex()) ? "boy" : user.getSex();
        int textSize = UiUtils.dpToPx(80, this);
        // Same drawing as the default head elsewhere but with different colours. An empty sex
        // counts as "boy", and the name is cut to its last two characters.
        int defaultHeadBackgroundColor = "girl".equals(sex) ? 0xFFF98989 : 0xFF47AFF7;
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
        // Centres the text vertically in the square. With width 1080, top -100 and bottom 30, the
        // baseline is (1080 - 30 + 100) / 2 = 575.
        int baseline = (int) (headBackgroundRect.top + (headBackgroundRect.bottom - headBackgroundRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
        textPaint.setTextAlign(Paint.Align.CENTER);// 设置居中绘制
        String name = user.getName() == null ? "" : user.getName();
        if (name.length() >= 2) {
            name = name.substring(name.length() - 2);
        }
        canvas.drawText(name, headBackgroundRect.centerX(), baseline, textPaint);// 居中绘制
        canvas.save();
        headImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a completed enter, resuming from the photo picker or another screen shows the
        // image without zooming again.
        if (entered) {
            return;
        }
        animateHeadPreview(true);
    }

    /**
     * Grows the image from viewWidth to the screen width on enter and shrinks it back on exit,
     * sliding it vertically by move and fading the panels. Calls made while a run is in progress
     * are dropped. Without clickLocation there is no zoom and exit closes at once.
     */
    public final void animateHeadPreview(final boolean enter) {
        if (animating) {
            return;
        }
        // With no start point there is nothing to zoom from. An enter just marks the screen as
        // entered, and an exit closes straight away.
        if (clickLocation == null) {
            entered = true;
            if (!enter) {
                super.finish();
            }
            return;
        }
        animating = true;

        // Half the screen width less the tapped y. With width 1080 and y 300 this is 240, and a 60
        // px status bar makes move 300.
        final int endX = screenWidth / 2 - clickLocation.y;
        final int move = UiUtils.getStatusBarHeight(application) + endX;
        final int startSize = viewWidth;
        final int targetSize = screenWidth;
        final int distance = targetSize - startSize;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                int headSize;
                if (enter) {
                    // With viewWidth 200 and width 1080 the distance is 880. Entering at 0.5 gives
                    // 640, while exiting at 0.25 gives 200 + 0.75 × 880 = 860.
                    headSize = startSize + (int) (value * distance);
                } else {
                    headSize = startSize + (int) ((1 - value) * distance);
                }
                headImageView.getLayoutParams().width = headSize;
                headImageView.getLayoutParams().height = headSize;
                headImageView.requestLayout();
                if (enter) {
                    // On enter the offset falls from move to 0, so the image slides from the
                    // thumbnail's position to its resting place. On exit it rises from 0 back to
                    // move.
                    headImageView.setTranslationY((1 - value) * move);
                } else {
                    headImageView.setTranslationY(value * move);
                }
                // The change panel and the cancel button fade in on enter and fade out on exit, in
                // step with the size.
                changePanel.setAlpha(enter ? value : (1 - value));
                cancelButton.setAlpha(enter ? value : (1 - value));
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flags are cleared before the close, and only this end callback ever sets
                // animating back to false.
                animating = false;
                entered = true;
                if (!enter) {
                    // Calling the superclass finish directly skips the override, which would
                    // otherwise start another exit animation.
                    MyHeadPreviewActivity.super.finish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();

    }

    @Override
    public void finish() {
        // Every close request passes through the exit animation, which calls the real finish when
        // it is done.
        animateHeadPreview(false);
    }

    @Override
    public void showEnterAnimation() {
        // System transitions are turned off, so the zoom is the only visible change of screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void showExitAnimation() {
        overridePendingTransition(0, 0);
    }
}
