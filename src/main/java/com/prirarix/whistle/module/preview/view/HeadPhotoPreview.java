/*
 * Lets the user frame an image under a crop mask, then writes the framed part to a file and
 * returns that file's path to the caller. onCreate decodes the Uri passed in the intent and calls
 * setupImageView. setupImageView sizes the crop mask and, after the first layout pass, sets the
 * smallest zoom at which the image still covers the inner frame. The zoom and rotate buttons and
 * the gestures on the root view all change the shared mTouchView matrix. The save button maps the
 * mask rectangle back to bitmap pixels, crops and scales the result, saves it, and finishes with
 * RESULT_OK.
 */
package com.prirarix.whistle.module.preview.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.manager.IMSettingManager;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ImageSwitcherTouch;
import com.prirarix.whistle.common.widget.ImageViewTouch;

import app.notice.util.CommonUtils;
import app.widget.BottomToast;
import app.notice.util.SlotArray;
import app.notice.ui.CropMaskView;
import app.notice.ui.RotatableBitmap;

import java.io.File;

/**
 * Activity that acts as its own click listener for the four dock buttons and as the touch listener
 * of the root layout; every touch on the root is routed into gestureDetector.
 */
public class HeadPhotoPreview extends IphoneTitleBarActivity implements
        View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the image's edges in view coordinates, read from the image matrix; setupImageView
     * builds one only to print it.
     */
    public class ImageState {

        public float left;
        public float top;
        public float right;
        public float bottom;

        @Override
        public String toString() {
            return "ImageState [left=" + left + ", top=" + top + ", right="
                    + right + ", bottom=" + bottom + "]";
        }
    }

    /**
     * Cleared after a save so that later touches on the root no longer reach the gesture detector;
     * onTouch unboxes it, so it must never be null.
     */
    public Boolean touchEnabled;

    public int screenWidth;
    public int screenHeight;
    public RelativeLayout root;

    public ProgressBar loadingBar;
    public View dockView;

    public ImageView zoomInButton;
    public ImageView zoomOutButton;
    public ImageView leftButton;
    public ImageView rightButton;
    public TextView saveButton;

    public Bitmap sourceBitmap;
    public ImageViewTouch mTouchView;
    public ImageSwitcherTouch mImageSwitcher;

    public GestureDetector gestureDetector;
    public CropMaskView mCropView;

    /**
     * OBTAINTYPE intent extra, default 0; the value 2016 picks the full-size background output,
     * and any other value picks the 150x150 thumbnail.
     */
    public int obtainType;
    public static final int NO_FLAG = 0;
    /**
     * Crop frame width as a multiple of its height, from the RATIO extra (default 1.0), so 1.5
     * gives a frame 1.5 times wider than tall.
     */
    public double ratio;
    public String outputPath;
    /**
     * File-system path of the source Uri; createOutputPath takes the output name and extension
     * from it.
     */
    public String imagePath;

    /**
     * Rotates the displayed bitmap by r degrees into a new bitmap whose size is the bounding box
     * of the rotated image, then swaps it into the same RotatableBitmap so later crops read the
     * rotated pixels.
     */
    public final void rotateImage(int r) {

        RotatableBitmap bitmap = mTouchView.getRotateBitmap();
        Bitmap src = bitmap.bitmap;

        // Draw the bitmap rotated onto a canvas large enough to hold it
        float degrees = r;
        double radians = Math.toRadians(degrees);
        int width = src.getWidth();
        int height = src.getHeight();
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        // For r = 90 and a 400x300 source, cos is close to 0 and sin is 1, so the new canvas is
        // 300x400; the int cast drops the tiny cosine term.
        int newWidth = (int) (width * cos + height * sin);
        int newHeight = (int) (height * cos + width * sin);
        Bitmap bmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.rotate(degrees, newWidth / 2.0F, newHeight / 2.0F);
        // Offsets of (300-400)/2 = -50 and (400-300)/2 = 50 centre the unrotated source on the new
        // canvas, so rotating about the canvas centre keeps the whole image inside it.
        canvas.drawBitmap(src, (newWidth - width) / 2.0F, (newHeight - height) / 2.0F, null);

        mTouchView.setImageBitmap(bmp);
        bitmap.bitmap = bmp;
        // Resetting the base makes the view refit to the new dimensions instead of keeping the
        // matrix built for the old ones.
        mTouchView.setRotateBitmapResetBase(bitmap, true);

    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        saveButton = generateTextRightView(R.string.save);

        // Save flow: crop to the mask, scale or thumbnail according to obtainType, save to
        // createOutputPath, then return the path under the "BITMATSRC" extra.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CropMaskView cropView = mCropView;
                Bitmap resultBmp = cropView.imageView.getRotateBitmap().bitmap;

                // Map the crop frame from screen coordinates back onto the source bitmap
                RectF displayRect = cropView.imageView.getDisplayRect();
                // scale is displayed pixels per bitmap pixel; with a 1000-wide bitmap shown 500
                // wide it is 0.5, so a frame 100 px right of the image's left edge starts at
                // bitmap column 200.
                float scale = displayRect.width() / resultBmp.getWidth();
                Rect cropRect = cropView.cropRect;
                int cropLeft = (int) ((cropRect.left - displayRect.left) / scale);
                int cropTop = (int) ((cropRect.top - displayRect.top) / scale);
                int cropWidth = (int) (cropRect.width() / scale);
                int cropHeight = (int) (cropView.cropRect.height() / scale);
                // Clamping keeps the crop inside the bitmap when the frame reaches past the image
                // edge, because createBitmap rejects out-of-range regions.
                if (cropLeft < 0) {
                    cropLeft = 0;
                }
                if (cropTop < 0) {
                    cropTop = 0;
                }
                if (cropLeft + cropWidth > resultBmp.getWidth()) {
                    cropWidth = resultBmp.getWidth() - cropLeft;
                }
                if (cropTop + cropHeight > resultBmp.getHeight()) {
                    cropHeight = resultBmp.getHeight() - cropTop;
                }

                try {
                    resultBmp = Bitmap.createBitmap(resultBmp, cropLeft, cropTop,
                            cropWidth, cropHeight);
                    // scaled to the outer frame size the mask view was built with (width in
                    // displayWidth, height in maskStyle)
                    resultBmp = Bitmap.createScaledBitmap(resultBmp,
                            cropView.displayWidth, cropView.maskStyle, true);
                } catch (OutOfMemoryError e) {
                    try {
                        System.out.println("OutOfMemoryError");
                    } catch (OutOfMemoryError e1) {

                    }
                }

                loadingBar.setVisibility(View.VISIBLE);
                // Background case: the crop, already scaled to the mask size, is saved unchanged
                // under the background directory.
                if (obtainType == 2016) {
                    setControlsEnabled(false);
                    mTouchView.setEnabled(false);

                    BitmapUtils.saveBitmap(HeadPhotoPreview.this, resultBmp,
                            outputPath = createOutputPath(obtainType));

                    // Disabling touches and controls before finish stops further edits to a bitmap
                    // that has already been written.
                    touchEnabled = Boolean.FALSE;
                    Intent bitmapSrc = new Intent();
                    bitmapSrc.putExtra("BITMATSRC", outputPath);
                    setResult(RESULT_OK, bitmapSrc);

                    loadingBar.setVisibility(View.GONE);

                    finish();
                } else {
                    // Center-crop the avatar to a 150x150 thumbnail
                    BitmapUtils.ScalingLogic logic = BitmapUtils.ScalingLogic.CROP;
                    int thumbSize = 150;
                    Bitmap thumbBmp;
                    if (resultBmp == null) {
                        thumbBmp = null;
                    } else {
                        int srcWidth = resultBmp.getWidth();
                        int srcHeight = resultBmp.getHeight();
                        Rect srcRect;
                        // Only the CROP mode is used here, so the source rectangle is the largest
                        // centred square; a 600x400 crop gives srcAspect 1.5 > 1, width 400, left
                        // 100, so Rect(100, 0, 500, 400).
                        if (logic == BitmapUtils.ScalingLogic.CROP) {
                            float srcAspect = (float) srcWidth / (float) srcHeight;
                            float dstAspect = (float) thumbSize / (float) thumbSize;
                            if (srcAspect > dstAspect) {
                                int srcRectWidth = (int) (srcHeight * dstAspect);
                                int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                                srcRect = new Rect(srcRectLeft, 0, srcRectWidth + srcRectLeft, srcHeight);
                            } else {
                                int srcRectHeight = (int) (srcWidth / dstAspect);
                                int srcRectTop = (srcHeight - srcRectHeight) / 2;
                                srcRect = new Rect(0, srcRectTop, srcWidth, srcRectHeight + srcRectTop);
                            }
                        } else {
                            srcRect = new Rect(0, 0, srcWidth, srcHeight);
                        }
                        Rect dstRect;
                        // Under CROP this takes the else branch, so the destination is always the
                        // full 150x150 square.
                        if (logic == BitmapUtils.ScalingLogic.FIT) {
                            float srcAspect = (float) srcWidth / srcHeight;
                            float size = thumbSize;
                            if (srcAspect > size / size) {
                                dstRect = new Rect(0, 0, thumbSize, (int) (size / srcAspect));
                            } else {
                                dstRect = new Rect(0, 0, (int) (size * srcAspect), thumbSize);
                            }
                        } else {
                            dstRect = new Rect(0, 0, thumbSize, thumbSize);
                        }
                        thumbBmp = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                                Bitmap.Config.ARGB_8888);
                        // Drawing the source rectangle into the destination scales it with
                        // filtering, so the thumbnail is a square sample taken from the middle of
                        // the crop.
                        new Canvas(thumbBmp).drawBitmap(resultBmp, srcRect, dstRect,
                                new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    }

                    setControlsEnabled(false);
                    mTouchView.setEnabled(false);

                    // thumbBmp is null only when resultBmp was null; the save then gets null.
                    BitmapUtils.saveBitmap(HeadPhotoPreview.this, thumbBmp,
                            outputPath = createOutputPath(obtainType));

                    touchEnabled = Boolean.FALSE;
                    Intent bitmapSrc = new Intent();

                    bitmapSrc.putExtra("BITMATSRC", outputPath);
                    setResult(RESULT_OK, bitmapSrc);

                    loadingBar.setVisibility(View.GONE);

                    finish();
                }

            }
        });
        return saveButton;
    }

    @Override
    public void onBackPressed() {
        // Detaches the bitmap from the view before the activity goes back.
        releaseBitmap();

        super.onBackPressed();
    }

    /**
     * 检查图片路径，生成要输出的图片保存路径
     * 
     * @return 返回输出图片的路径
     */
    public final String createOutputPath(int placetype) {
        /* 获得源Uri图片格式.jpg */
        String path = imagePath != null ? imagePath : "image";
        // When imagePath is null the name is "image" with type "jpg".
        int dot = path.lastIndexOf(".") > path.lastIndexOf("/") ? path.lastIndexOf(".") : path.length();
        String imageType = dot < path.length() ? path.substring(dot + 1) : "jpg";
        /* 获得源Uri图片文件名 ../ABC.jpg */
        String imageName = path.substring(path.lastIndexOf("/") + 1,
                dot);
        String thumbFileName = "";

        // 2016: background image
        if (placetype == 2016) {
            File fileNet = new File(CommonUtils.getBackgroundDirPath());
            if (!fileNet.exists()) {
                fileNet.mkdirs();
            }
            thumbFileName = CommonUtils.getBackgroundDirPath()
                    + File.separator
                    + imageName
                    + System.currentTimeMillis()
                    + "_back" + "." + imageType;
            return thumbFileName;
        }

        /* 保存原图头像 */
        thumbFileName = thumbFileName + imageName + "_header" + "."
                + imageType;
        thumbFileName = WhistleUtils.getImagesDir() + File.separator
                + thumbFileName;

        return thumbFileName;
    }

    /**
     * Puts sourceBitmap into the touch view, sizes the crop mask from the bitmap and the screen,
     * and adds the mask above the image. It must run after onCreate has set screenWidth,
     * screenHeight, ratio and saveButton.
     */
    public final void setupImageView() {

        System.out.println("mImageSwitcher"
                + mImageSwitcher.getMeasuredHeight() + " "
                + mImageSwitcher.getMeasuredWidth());
        mTouchView.setImageBitmap(sourceBitmap);

        mTouchView.setRotateBitmapResetBase(new RotatableBitmap(sourceBitmap),
                true);

        setControlsEnabled(true);
        saveButton.setEnabled(true);

        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the mask above the dock so the dock buttons stay clickable.
        rl_params.addRule(RelativeLayout.ABOVE, R.id.photo_preview_dock);

        // A bitmap smaller than the screen in both directions uses its own shorter side; otherwise
        // the screen's shorter side is used.
        int pixelW = 0;
        if (sourceBitmap.getWidth() < screenWidth
                && sourceBitmap.getHeight() < screenHeight) {
            pixelW = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        } else {
            pixelW = Math.min(screenWidth, screenHeight);
        }
        float rate = 0.25f;
        // The frame is never smaller than a quarter of the screen's shorter side: on a 1080x1920
        // screen a 200x150 bitmap gives 150, which is raised to 270, so with ratio 1.0 the frame
        // is 270x270.
        if (pixelW < (Math.min(screenWidth, screenHeight) * rate)) {
            pixelW = (int) (Math.min(screenWidth, screenHeight) * rate);
        }
        final int cropWidth = (int) (ratio * pixelW);
        final int cropHeight = pixelW;

        final double innerRate = 0.6;
        // The inner frame is 60% of the outer one, so 270 gives 162; the touch view gets these
        // inner sizes, and the mask gets both sizes.
        final int cropTempW = (int) (cropWidth * innerRate);
        final int cropTempH = (int) (cropHeight * innerRate);

        mCropView = new CropMaskView(mTouchView, this, cropHeight, cropWidth,
                cropTempH, cropTempW);
        // Gives the touch view a one-slot recycler.
        mTouchView.setRecycler(new SlotArray(1));

        mTouchView.cropWidth = cropTempW;
        mTouchView.cropHeight = cropTempH;

        // Index 1 places the mask above the image switcher and below later children of root.
        root.addView(mCropView, 1, rl_params);

        // The image matrix is valid only after layout, so the minimum zoom is computed in a
        // listener that removes itself after its first call.
        mTouchView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        System.out.println("mTouchView addOnGlobalLayoutListener"
                                + mTouchView.getHeight()
                                + " "
                                + mTouchView.getWidth());
                        Matrix mMatrix = mTouchView.getImageMatrix();
                        Drawable mDrawable = mTouchView.getDrawable();
                        Rect mRect = mDrawable.getBounds();
                        float[] values = new float[9];
                        mMatrix.getValues(values);
                        ImageState mImageState = new ImageState();
                        // values[2] and values[5] are the matrix translation, and values[0] is the
                        // x scale; the height also uses values[0], which assumes uniform scaling.
                        mImageState.left = values[2];
                        mImageState.top = values[5];
                        mImageState.right = mImageState.left
                                + mRect.width() * values[0];
                        mImageState.bottom = mImageState.top
                                + mRect.height() * values[0];
                        System.out.println(mImageState.toString()
                                + "ss:"
                                + mRect.height() * values[0]);
                        float width = mRect.width() * values[0];
                        float height = mRect.height() * values[0];

                        // Smallest zoom at which the image still covers the inner crop frame
                        float ss = (float) Math.max(cropWidth * innerRate / width,
                                cropHeight * innerRate / height);
                        mTouchView.minZoom = ss;
                        ImageViewTouch mImageViewTouch = mTouchView;
                        // Zooming straight to the new minimum makes the first view match the
                        // tightest allowed framing.
                        mTouchView.zoomTo(mImageViewTouch.getMinZoom());

                        mTouchView.getDisplayRect();

                        mTouchView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
        // This runs at once, before the layout listener fires, so minZoom is 0 until the first
        // layout pass.
        mTouchView.minZoom = 0;
        System.out.println("mTouchView" + mTouchView.getMeasuredHeight() + " "
                + mTouchView.getMeasuredWidth());

        loadingBar.setVisibility(View.GONE);

    }

    /**
     * Clears the bitmap from the switcher's current view; a failure such as a missing view or a
     * different view type is caught and printed.
     */
    public final void releaseBitmap() {
        try {
            ImageViewTouch imageView = (ImageViewTouch) mImageSwitcher
                    .getCurrentView();
            imageView.setImageBitmap(null);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers only the four dock buttons; the save button is enabled separately.
     */
    public final void setControlsEnabled(boolean enabled) {
        zoomOutButton.setEnabled(enabled);
        zoomInButton.setEnabled(enabled);
        leftButton.setEnabled(enabled);
        rightButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_zoomout) {
            // Zoom out normally divides the scale by 1.15; when that would go below minZoom, the
            // rate becomes scale/minZoom, which stops exactly at minZoom.
            if (mTouchView.displayedBitmap.bitmap != null) {
                float centerX = mTouchView.getWidth() / 2.0F;
                float centerY = mTouchView.getHeight() / 2.0F;
                float zoomRate = mTouchView.getScale() / 1.15F < mTouchView.minZoom
                        ? mTouchView.getScale() / mTouchView.minZoom : 1.15F;
                // The test applies the step twice to a copy of the user matrix and checks the
                // resulting x scale: from 1.0, two steps give about 0.756, which passes the 0.5
                // check.
                Matrix testMatrix = new Matrix(mTouchView.userMatrix);
                float inverse = 1.0F / zoomRate;
                testMatrix.postScale(inverse, inverse, centerX, centerY);
                testMatrix.postScale(inverse, inverse, centerX, centerY);
                testMatrix.getValues(mTouchView.matrixValues);
                // Apply the step only while the scale after two steps stays above 0.5
                if (mTouchView.matrixValues[0] > 0.5F) {
                    mTouchView.userMatrix.postScale(inverse, inverse, centerX, centerY);
                }
                mTouchView.setImageMatrix(mTouchView.getImageViewMatrix());
                // Centring after every zoom-out keeps the shrunk image from drifting away from the
                // frame.
                mTouchView.center(true, true);
            }

        } else if (v.getId() == R.id.preview_zoomin) {

            // Zoom in steps by 1.15 about the view centre and stops once the scale reaches
            // maxZoom.
            if (!(mTouchView.getScale() >= mTouchView.maxZoom)
                    && mTouchView.displayedBitmap.bitmap != null) {
                float centerX = mTouchView.getWidth() / 2.0F;
                float centerY = mTouchView.getHeight() / 2.0F;
                mTouchView.userMatrix.postScale(1.15F, 1.15F, centerX, centerY);
                mTouchView.setImageMatrix(mTouchView.getImageViewMatrix());
            }
        } else if (v.getId() == R.id.preview_left) {
            // Left and right rotate by a quarter turn in opposite directions.
            rotateImage(-90);
        } else if (v.getId() == R.id.preview_right) {
            rotateImage(90);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds a value when the base class sets up
        // the activity.
        touchEnabled = Boolean.TRUE;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_preview);
        setIphoneTitle(getString(R.string.preview));

        root = (RelativeLayout) findViewById(R.id.photo_preview_root);
        loadingBar = (ProgressBar) findViewById(R.id.photo_preview_pb);
        loadingBar.setVisibility(View.VISIBLE);

        dockView = findViewById(R.id.photo_preview_dock);
        // 设置底部条背景
        int themeIndex = ((WhistleApplication) getApplication())
                .imSettingManager.mThemeIndex;
        dockView.setBackgroundResource(IMSettingManager.ThemeSelect.createByIndex(themeIndex)
                .themeSrcId);

        zoomInButton = (ImageView) findViewById(R.id.preview_zoomin);
        zoomOutButton = (ImageView) findViewById(R.id.preview_zoomout);
        rightButton = (ImageView) findViewById(R.id.preview_right);
        leftButton = (ImageView) findViewById(R.id.preview_left);

        Intent intent = getIntent();
        ratio = intent.getDoubleExtra("RATIO", 1.0);

        obtainType = intent.getIntExtra("OBTAINTYPE", 0);
        mImageSwitcher = (ImageSwitcherTouch) findViewById(R.id.photo_preview_imageswitchertouch);
        // The touch view is created here and not inflated; it fills the switcher and is centred in
        // it.
        mTouchView = new ImageViewTouch(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;

        mImageSwitcher.addView(mTouchView, 0, params);
        RelativeLayout.LayoutParams rl_params = (RelativeLayout.LayoutParams) mImageSwitcher
                .getLayoutParams();
        rl_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rl_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mImageSwitcher.setLayoutParams(rl_params);

        // The display's raw width and height give setupImageView its screen bounds.
        Display display = getWindowManager().getDefaultDisplay();

        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        root.setOnTouchListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setControlsEnabled(false);
        // saveButton is assigned only in createRightView, so that must have run before this line;
        // it stays disabled until setupImageView succeeds.
        saveButton.setEnabled(false);

        // The gesture listener keeps pinch state, so one instance serves the whole activity.
        gestureDetector = new GestureDetector(this, new PreviewGestureListener(
                ), null, false);

        try {
            DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
            Uri source = (Uri) getIntent().getParcelableExtra("BITMATSRC");

            // The decode is bounded by the display's pixel height and width.
            sourceBitmap = BitmapUtils.decodeUri(source, mDisplayMetrics.heightPixels,
                    mDisplayMetrics.widthPixels,
                    this, Bitmap.Config.ARGB_8888);
            imagePath = BitmapUtils.getPath(this, source);

            // A failed decode shows a toast, cancels the result and finishes; an OutOfMemoryError
            // while decoding does the same with a different message.
            if (sourceBitmap == null) {
                BottomToast
                        .prepare(getString(R.string.load_pic_falied), Toast.LENGTH_SHORT)
                        .show();
                setResult(RESULT_CANCELED);
                finish();
            } else {
                setupImageView();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            BottomToast.makeText(getApplicationContext(),
                    R.string.img_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        releaseBitmap();
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The event is consumed even when touches are disabled, so the root never passes it on.
        if (touchEnabled == true) {
            gestureDetector.onTouchEvent(event);
        }

        return true;
    }

    /**
     * Turns raw gestures on the root into changes to mTouchView: two-finger pinch zoom, one-finger
     * pan, double-tap zoom toggle and single-tap control toggle.
     */
    public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {

        public float initialSpan;
        public float lastScaleRatio;
        public float startScale;
        public Boolean controlsVisible = true;

        public PreviewGestureListener() {

        }

        /**
         * Each gesture starts a new pinch, so the span and ratio are cleared and the zoom is
         * measured from the scale at touch-down.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            initialSpan = 0;
            lastScaleRatio = 0;
            startScale = mTouchView.getScale();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // Above 2x, a double tap snaps back to 1x; otherwise it zooms smoothly to 3x around
            // the tapped point.
            if (mTouchView.getScale() > 2.0F) {
                mTouchView.zoomTo(1.0f);
            } else {
                mTouchView.smoothZoomTo(3.0f, e.getX(), e.getY());
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * For onScroll, the last two arguments are scroll distances since the previous call, not
         * velocities.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {

            final int pointerCount = e2.getPointerCount();

            if (pointerCount == 2) {
                final float currentX = e2.getX(0) - e2.getX(1);
                final float currentY = e2.getY(0) - e2.getY(1);
                final float newSpan = (float) Math.sqrt(currentX * currentX
                        + currentY * currentY);

                // The first two-finger event only records the starting span; later events zoom by
                // the span relative to that start.
                if (initialSpan == 0) {
                    initialSpan = newSpan;
                } else {
                    final float newScaleRatio = newSpan / initialSpan;

                    // The zoom is reapplied only when the ratio moves more than 0.05 from the last
                    // one applied: with a start span of 200, a span of 260 gives 1.3, so
                    // startScale 1.0 becomes 1.3.
                    if ((Math.abs(lastScaleRatio - newScaleRatio) > 0.05)) {
                        lastScaleRatio = newScaleRatio;
                        // getX(1) + currentX equals getX(0), so the zoom centres on the first
                        // pointer.
                        mTouchView.zoomToPoint(startScale * newScaleRatio, e2.getX(1)
                                + currentX, e2.getY(1) + currentY);
                    }
                }
            } else if (pointerCount == 1) {
                // Subtracting the scroll distance moves the image with the finger; center(false,
                // false) then adjusts the position.
                mTouchView.userMatrix.postTranslate(-velocityX, -velocityY);
                mTouchView.center(false, false);
            }

            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Tapping flips both the title bar and the dock together, and controlsVisible records
            // the state they now show.
            if (controlsVisible == true) {
                getIphoneTitleView().setVisibility(View.GONE);
                dockView.setVisibility(View.GONE);
            } else {
                getIphoneTitleView().setVisibility(View.VISIBLE);
                dockView.setVisibility(View.VISIBLE);
            }

            controlsVisible = !controlsVisible;

            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }
    }
}
