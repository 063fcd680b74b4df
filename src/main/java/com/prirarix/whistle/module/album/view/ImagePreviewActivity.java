package com.prirarix.whistle.module.album.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.github.chrisbanes.photoview.PhotoView;
import com.liyi.viewer.widget.ImageViewer;
import com.liyi.viewer.widget.ScaleImageView;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import lib.viewer.core.ViewData;
import lib.viewer.core.listener.ImageLongClickListener;
import lib.viewer.core.impl.EnterAnimCallback;
import lib.viewer.core.impl.EnterAnimListener;
import lib.viewer.core.impl.EnterAnimUpdateListener;
import lib.viewer.core.impl.ViewerController;
import lib.viewer.core.impl.adapter.ViewerPagerAdapter;
import app.platform.base.permission.PermissionUtils;
import app.notice.util.AppLogger;
import app.album.preview.listener.PreviewActivityHolder;
import app.album.preview.listener.PreviewGestureListener;
import app.album.preview.listener.ImageLongClickHandler;
import app.album.preview.listener.PreviewClickListener;
import lib.app.main.module.album.view.ViewerPageListener;
import lib.app.main.module.album.view.ViewerStateListener;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.notice.util.UiUtils;
import app.widget.BottomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePreviewActivity extends PermissionActivity {

    public final String        TAG                  = ImagePreviewActivity.class.getSimpleName();
    public ImageViewer         imageViewer;
    public PhotoView           currentPhotoView;
    /**
     * One animation start rectangle per image, index-aligned with imageUrls.
     */
    public List<ViewData>      imageInfos           = new ArrayList<>();
    public List<String>        imageUrls;
    public View                saveButton;
    public ImageLongClickListener longClickListener;

    public static final int REQUEST_CODE          = 0;
    /**
     * saveImage writes nothing until both storage permissions are granted.
     */
    public final String[]      PERMISSIONS          = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Save Operation, save image to location
     */
    public final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lays the content out under the status bar and makes the bar transparent so the viewer
        // covers the whole screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_image_preview);
        imageViewer = findViewById(R.id.imagePreview);

        saveButton = findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new PreviewClickListener(this));

        ArrayList<String> list = getIntent().getStringArrayListExtra("image_list");
        ArrayList<String> holdLocalList = new ArrayList<>();
        int openPosition = getIntent().getIntExtra("image_position", 0);
        int droppedBeforeOpen = 0;
        for (String url : list) {
            if (url.startsWith("wslocal://")) {
                //now deal local image
                url = url.replace("wslocal://", "");
                url = url.replace("&mediaType=image","");
                url = url.replace("&mediaType=video","");
                String fileUri = WhistleApplication.instance.albumPicker.getPathForKey(url);
                if (TextHelper.fileExists(fileUri)) {
                    holdLocalList.add(fileUri);
                } else if (holdLocalList.size() + droppedBeforeOpen < openPosition) {
                    droppedBeforeOpen++;
                }

            } else {
                holdLocalList.add(url);
            }
        }
        this.imageUrls = holdLocalList;

        // Default rectangle for every image: 10 dp from the left, screen width minus 20 dp wide,
        // 200 dp tall; only the opened image's rectangle is replaced below.
        Point size = UiUtils.getScreenSize(this);

        for (int i = 0, len = imageUrls.size(); i < len; i++) {
            ViewData imageInfo = new ViewData();
            imageInfo.x = CommonUtils.dpToPx(this, 10.0F);
            imageInfo.width = size.x - CommonUtils.dpToPx(this, 20.0F);
            imageInfo.height = CommonUtils.dpToPx(this, 200.0F);
            imageInfos.add(imageInfo);
        }
        ViewerController config = imageViewer.a;
        // Viewer options: the resolved list, no page indicator, zoom off, and this activity's page
        // listener and image loader.
        config.imageUrls = imageUrls;
        config.indicatorVisible = false;
        config.pageChangeListener = new ViewerPageListener(this);
        config.imageZoomEnabled = false;
        config.imageLoader = new PreviewActivityHolder(this);


        //Receive parameter information
        int[] imageLocation = getIntent().getIntArrayExtra("image_location");
        // image_location (x, y of the tapped image) is required; image_w_h is optional, and the
        // default size stays when it is absent.
        int[] imageWH = getIntent().getIntArrayExtra("image_w_h");
        // The requested position minus the dropped entries, clamped to the last image.
        int imageIndex = Math.min(openPosition - droppedBeforeOpen, imageUrls.size() - 1);

        //Set animation start coordinates
        ViewData imageInfo = imageInfos.get(imageIndex);
        imageInfo.x = imageLocation[0];
        imageInfo.y = imageLocation[1];
        //Set animation start picture width and height
        if (imageWH != null) {
            imageInfo.width = imageWH[0];
            imageInfo.height = imageWH[1];
        }
        imageInfos.set(imageIndex, imageInfo);
        ViewerController viewer = imageViewer.a;
        //Set starting index
        viewer.startPosition = imageIndex;
        //Set the animation image Info information
        viewer.viewDataList = imageInfos;
        viewer.viewPager.setScrollable(true);

        // show the viewer, animating from the start view when the enter animation is enabled
        int startPosition = viewer.startPosition;
        // Builds the start page view and installs the pager adapter here, reusing one if it
        // exists, so the start view becomes the page shown at startPosition.
        ScaleImageView startView = new ScaleImageView(viewer.rootView.getContext());
        viewer.bindItemView(startPosition, startView);
        ViewerPagerAdapter adapter = viewer.pagerAdapter;
        if (adapter == null) {
            ViewerPagerAdapter newAdapter = new ViewerPagerAdapter(viewer);
            viewer.pagerAdapter = newAdapter;
            newAdapter.startPosition = startView.getPosition();
            newAdapter.startView = startView;
            viewer.pagerAdapter.imageUrls = viewer.imageUrls;
            viewer.viewPager.setAdapter(viewer.pagerAdapter);
        } else {
            adapter.startPosition = startView.getPosition();
            adapter.startView = startView;
            viewer.pagerAdapter.imageUrls = viewer.imageUrls;
            viewer.pagerAdapter.notifyDataSetChanged();
        }
        // Jumps to the start page without scrolling before the root is made visible.
        viewer.viewPager.setCurrentItem(viewer.startPosition, false);
        viewer.dispatchViewState(1, startView);
        viewer.rootView.setVisibility(View.VISIBLE);
        // With the enter animation on, paging is turned off and the start view is animated;
        // otherwise the viewer is shown at once.
        if (viewer.enterAnimEnabled) {
            viewer.viewPager.setScrollable(false);
            startView.setPosition(viewer.startPosition);
            startView.setViewData(viewer.viewDataList.get(viewer.startPosition));
            startView.setDuration(viewer.animDuration);
            startView.setDoBackgroundAlpha(false);
            EnterAnimCallback endCallback = new EnterAnimCallback(viewer, startView);
            startView.o = true;
            float viewWidth;
            // The target size is the view's laid-out size, with a fallback value when the view
            // still reports 0.
            if (startView.getWidth() != 0) {
                viewWidth = startView.getWidth();
            } else {
                viewWidth = startView.d;
            }
            float viewHeight;
            if (startView.getHeight() != 0) {
                viewHeight = startView.getHeight();
            } else {
                viewHeight = startView.e;
            }
            ViewData viewData = startView.b;
            float startWidth = viewData.width;
            float startHeight = viewData.height;
            float imageWidth = viewData.imageWidth;
            float imageHeight;
            float endWidth;
            float endHeight;
            // When the image's own size is known, the end box fits it inside the view with its
            // aspect ratio kept; e.g. a 2000x1000 image in a 1080x1920 view gives scale min(0.54,
            // 1.92) = 0.54 and a 1080x540 box. Otherwise the end box is the whole view.
            if (imageWidth != 0.0F && (imageHeight = viewData.imageHeight) != 0.0F) {
                // fit the image inside the view while keeping its aspect ratio
                float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
                ViewData scaledData = startView.b;
                endWidth = scaledData.imageWidth * scale;
                endHeight = scaledData.imageHeight * scale;
                startView.j.setScaleType(ImageView.ScaleType.CENTER_CROP);
                startView.q = true;
            } else {
                startView.q = false;
                endWidth = viewWidth;
                endHeight = viewHeight;
            }
            ViewData startData = startView.b;
            float startX = startData.x;
            float startY = startData.y;
            // The end box is centred: for the 1080x540 box above, endX = 0 and endY = (1920 - 540)
            // / 2 = 690.
            float endX = (viewWidth - endWidth) / 2.0F;
            float endY = (viewHeight - endHeight) / 2.0F;
            if (startView.h && startView.l == null && startView.getBackground() != null) {
                startView.l = startView.getBackground().mutate();
            }
            startView.setVisibility(View.VISIBLE);
            // One 0-to-1 animator drives the start view; its update listener gets start and end
            // values for x, y, width and height, and both listeners share endCallback.
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(startView.c);
            animator.addListener(new EnterAnimListener(startView, endCallback, viewWidth, viewHeight));
            animator.addUpdateListener(new EnterAnimUpdateListener(startView, startX, endX, startY, endY,
                    startWidth, endWidth, startHeight, endHeight, endCallback));
            animator.start();
        } else {
            viewer.showImmediately(startView);
        }

        //get view instance
        currentPhotoView = (PhotoView) ((ScaleImageView) imageViewer.getCurrentView()).getImageView();
        currentPhotoView.setOnDoubleTapListener(new PreviewGestureListener(this));

        imageViewer.a.viewerStateListener = new ViewerStateListener(this);

        // With key_long_click the long-click handler is installed and the save button is hidden.
        if (getIntent().getBooleanExtra("key_long_click", false)) {
            ImageLongClickHandler listener = new ImageLongClickHandler(this);
            longClickListener = listener;
            imageViewer.a.imageLongClickListener = listener;
            findViewById(R.id.save_btn).setVisibility(View.GONE);
        }
    }



    public final void saveImage() {
        // Without both permissions it requests them and returns; the grant callback calls
        // saveImage again, which then passes this check.
        if (!PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            requestPermission(PERMISSIONS, new PermissionActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImage();
                }
            });
            return;
        }

        int currentPosition = imageViewer.getCurrentPosition();
        AppLogger.debug(TAG, "---save position: " + currentPosition);
        // Nothing is saved, and no message is shown, when no bitmap is stored for the current page
        // or the stored value is null.
        if (!bitmaps.containsKey(currentPosition)) {
            return;
        }
        Bitmap bitmap;
        if ((bitmap = bitmaps.get(currentPosition)) == null) {
            return;
        }
        File pictureDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        // A null Pictures directory aborts with the failure toast.
        if(pictureDir == null){
            BottomToast.showText(getApplicationContext(), getString(R.string.image_copy_failure));
            return;
        }

        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        String url = imageUrls.get(currentPosition);
        String fileName;
        // The name is the text after the last slash, with ".jpg" added when there is no dot after
        // that slash: .../photo.png gives photo.png, .../abc gives abc.jpg, /a.b/c gives c.jpg.
        if (url.lastIndexOf(".") != -1 && url.lastIndexOf(".") > url.lastIndexOf("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        } else {
            fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            fileName += ".jpg";
        }
        String fileLowerName = fileName.toLowerCase();
        // Names without a jpg, jpeg, png or webp ending get ".jpg" joined on, e.g. anim.gif
        // becomes anim.gif.jpg.
        if (!fileLowerName.endsWith("jpg") && !fileLowerName.endsWith("jpeg") && !fileLowerName.endsWith("png") && !fileLowerName.endsWith("webp")) {
            fileName = TextHelper.concatTwoStrings(fileName, ".jpg");
        }
        String destDirPath = pictureDir.getAbsolutePath() + "/whistle_Images";
        File destDir = new File(destDirPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File destFile = new File(destDir, fileName);
        try {
            // An existing file with the same name is overwritten, because FileOutputStream
            // truncates it.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(destFile);
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            Bitmap.CompressFormat format;
            // The format follows the final suffix; anything other than png or webp is written as
            // JPEG.
            switch (suffix) {
                case "png":
                    format = Bitmap.CompressFormat.PNG;
                    break;
                case "webp":
                    format = Bitmap.CompressFormat.WEBP;
                    break;
                case "jpg":
                case "jpeg":
                default:
                    format = Bitmap.CompressFormat.JPEG;
                    break;
            }
            // Quality 100; PNG is lossless and ignores the quality value.
            bitmap.compress(format, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            BottomToast.showText(getApplicationContext(), getString(R.string.image_copy_failure));
        }
        try {
            // Inserts the file into the MediaStore image table, then broadcasts a scan of its URI
            // and shows the destination folder in a toast.
            MediaStore.Images.Media.insertImage(getContentResolver(), destFile.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            AppLogger.error("ImagePreview", "update failed , image not found");
        }
        Uri uriImage = WhistleUtils.getFileUri(WhistleApplication.instance, new File(destFile.getPath()));
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriImage));
        BottomToast.showText(getApplicationContext(), getString(R.string.image_copy, destDir));
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In viewer state 4, a zoomed image is first animated back to scale 1 and a later back
            // press closes the viewer; either way the key is consumed and the activity does not
            // finish directly.
            if (imageViewer.getViewState() == 4) {
                if (imageViewer.getImageScale() > 1.0f) {
                    if (currentPhotoView != null) {
                        currentPhotoView.setScale(1.0f, true);
                        return true;
                    }

                }
                imageViewer.a.close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every transition request, including the one from onPause, becomes no animation.
        super.overridePendingTransition(0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

}
