/*
 * Decodes the picture named by the BITMATSRC extra, sized against the screen, into a zoomable
 * ImageViewTouch. After the first layout it measures photoLayout and hands setup to
 * HeadPhotoLayoutTask. rotatePhoto swaps the shown bitmap for a copy turned 90 degrees clockwise.
 * saveHeadPhoto maps the crop frame from screen pixels to bitmap pixels, cuts that region, scales
 * it to a square and writes it as a file whose path goes back to the caller. Both read the picture
 * through the same RotatableBitmap, so a save after rotating uses the rotated pixels.
 */
package com.prirarix.whistle.module.preview.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.ImageViewTouch;

import app.avatar.HeadPhotoLayoutTask;
import app.notice.ui.CropOverlayView;
import app.notice.ui.RotatableBitmap;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.io.File;

/**
 * Crops a picked picture to a square head photo. The picture path comes in "BITMATSRC"; the path
 * of the saved head photo goes back in "BITMATSRC" with RESULT_OK.
 */
public class HeadPhotoActivity extends IphoneTitleBarActivity {
    /**
     * Size of the saved head photo in pixels.
     */
    public static final int HEAD_SIZE = 150;

    /**
     * 2011 shows the picture without a crop frame; the pickers that start this screen leave it 0.
     */
    public int mode;
    public String filePath;
    public RelativeLayout photoLayout;
    public ImageViewTouch photoView;
    /**
     * saveHeadPhoto reads its cropRect, so it must be set before the save button can fire.
     */
    public CropOverlayView cropOverlay;
    public View previewView;
    public View dockView;
    /**
     * Width of photoLayout, measured once it is laid out.
     */
    public int layoutWidth;
    /**
     * Space left around the crop frame, both sides together.
     */
    public int cropMargin;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public View createRightView() {
        View saveButton = generateTextRightView(R.string.save);
        // Enabled by HeadPhotoLayoutTask once the crop frame is in place.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHeadPhoto();
            }
        });
        return saveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_photo_screen);
        setIphoneTitle(R.string.preview);

        photoLayout = (RelativeLayout) findViewById(R.id.head_photo_layout);
        previewView = findViewById(R.id.tv_head_photo_small_tips);
        dockView = findViewById(R.id.photo_preview_dock);
        findViewById(R.id.btn_head_photo_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotatePhoto();
            }
        });
        cropMargin = CommonUtils.dpToPx(this, 48.0F);

        filePath = getIntent().getStringExtra("BITMATSRC");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap source = filePath == null ? null
                : BitmapUtils.decodeBitmap(filePath, metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // A null path or a failed decode ends the screen here, before photoView exists or the
        // layout runnable is posted.
        if (source == null) {
            BottomToast.prepare(getString(R.string.load_pic_falied), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        photoView = new ImageViewTouch(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 draws the picture beneath every other child of photoLayout, and the ABOVE rule
        // keeps it clear of the dock.
        params.addRule(RelativeLayout.ABOVE, R.id.photo_preview_dock);
        photoLayout.addView(photoView, 0, params);
        photoView.setImageBitmap(source);
        photoView.setRotateBitmapResetBase(new RotatableBitmap(source), true);

        // The crop frame depends on the laid-out width, so it is added after layout.
        photoLayout.post(new Runnable() {
            @Override
            public void run() {
                // Read inside the posted runnable because a view's width is 0 until its first
                // layout pass.
                layoutWidth = photoLayout.getWidth();
                new HeadPhotoLayoutTask(HeadPhotoActivity.this).run();
            }
        });
    }

    public void setDockVisible(boolean visible) {
        dockView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void rotatePhoto() {
        RotatableBitmap rotatable = photoView.getRotateBitmap();
        Bitmap src = rotatable.bitmap;
        // Width and height swap: a 400x300 source gives a 300x400 bitmap, and the canvas turns 90
        // degrees about its centre (150, 200). Drawing the source at (-50, 50) centres it there,
        // so after the turn it fills the new bitmap exactly.
        Bitmap rotated = Bitmap.createBitmap(src.getHeight(), src.getWidth(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rotated);
        canvas.rotate(90, rotated.getWidth() / 2.0F, rotated.getHeight() / 2.0F);
        canvas.drawBitmap(src, (rotated.getWidth() - src.getWidth()) / 2.0F,
                (rotated.getHeight() - src.getHeight()) / 2.0F, null);
        photoView.setImageBitmap(rotated);
        // The wrapper gets the new bitmap too, so the next turn and the save start from the
        // rotated pixels.
        rotatable.bitmap = rotated;
        photoView.setRotateBitmapResetBase(rotatable, true);
    }

    /**
     * Cuts the part of the picture under the crop frame, scales it to HEAD_SIZE and saves it in
     * the images folder.
     */
    public final void saveHeadPhoto() {
        Bitmap bitmap = photoView.getRotateBitmap().bitmap;
        RectF displayRect = photoView.getDisplayRect();
        // Screen pixels per bitmap pixel; the picture is scaled evenly on both axes.
        float scale = displayRect.width() / bitmap.getWidth();
        Rect cropRect = cropOverlay.cropRect;
        // Example: a 1000 px wide bitmap shown 500 px wide gives scale 0.5. A frame left of 120
        // with the picture's left at 20 maps to column (120 - 20) / 0.5 = 200, and a 300 px frame
        // maps to 600 bitmap pixels. A frame reaching past the picture's edge gives a negative
        // start, which is clamped to 0.
        int left = Math.max(0, (int) ((cropRect.left - displayRect.left) / scale));
        int top = Math.max(0, (int) ((cropRect.top - displayRect.top) / scale));
        // Clipped to what lies right of and below the start, so createBitmap stays inside the
        // bitmap: in the example, min(600, 1000 - 200) = 600.
        int width = Math.min((int) (cropRect.width() / scale), bitmap.getWidth() - left);
        int height = Math.min((int) (cropRect.height() / scale), bitmap.getHeight() - top);
        Bitmap head = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, left, top, width, height),
                HEAD_SIZE, HEAD_SIZE, true);

        // The source's base name is reused: photo.png becomes photo_header.jpg. A name without a
        // dot, or whose only dot is its first character, is kept whole.
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        String outputPath = WhistleUtils.getImagesDir() + File.separator
                + (dot > 0 ? name.substring(0, dot) : name) + "_header.jpg";
        BitmapUtils.saveBitmap(this, head, outputPath);

        Intent data = new Intent();
        data.putExtra("BITMATSRC", outputPath);
        setResult(RESULT_OK, data);
        finish();
    }
}
