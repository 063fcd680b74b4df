/*
 * Picks one of three sources from the intent: an existing file at uri, a download of remotepath
 * into localUrl with an optional secret, or the default error picture. showLocalImage looks in
 * EaseImageCache first and decodes a scaled copy only on a miss, caching it afterwards.
 * downloadImage shows a spinner dialog and has EMClient's chat manager fetch the file to a
 * temporary path, which it hands to BigImageDownloadCallback along with this activity.
 */
package com.prirarix.whistle.module.preview.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.util.ImageUtils;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;

import app.avatar.BigImageDownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a chat picture full screen. A picture already on the device is shown from its file;
 * otherwise the original is downloaded to localUrl first. Tapping the picture closes the screen.
 */
public class EaseShowBigImageActivity extends BaseActivity {
    public ImageView imageView;
    /**
     * Shown while a local picture is decoded.
     */
    public View loadingView;
    public ProgressDialog progressDialog;
    /**
     * Shown when the picture cannot be loaded.
     */
    public int errorResId = R.drawable.bg_img_default;
    /**
     * Where the downloaded original is kept.
     */
    public String imagePath;
    public Bitmap bitmap;
    /**
     * Set while the download dialog shows the progress, so the loading view stays hidden.
     */
    public boolean suppressLoading;
    /**
     * Set only once a picture is actually on screen; a failed decode leaves it false.
     */
    public boolean imageLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_image_screen);
        imageView = (ImageView) findViewById(R.id.iv_show_big_image);
        loadingView = findViewById(R.id.pb_show_big_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Uri uri = getIntent().getParcelableExtra("uri");
        imagePath = getIntent().getStringExtra("localUrl");
        String remotePath = getIntent().getStringExtra("remotepath");
        // A uri whose file no longer exists falls through to the download.
        if (uri != null && new File(uri.getPath()).exists()) {
            showLocalImage(uri.getPath());
        } else if (!TextUtils.isEmpty(remotePath) && !TextUtils.isEmpty(imagePath)) {
            downloadImage(remotePath, getIntent().getStringExtra("secret"));
        } else {
            imageView.setImageResource(errorResId);
        }
    }

    public final void showLocalImage(String path) {
        bitmap = EaseImageCache.getInstance().get(path);
        if (bitmap == null) {
            loadingView.setVisibility(View.VISIBLE);
            // Decoding is bounded by the screen size, so a large picture is not loaded at full
            // resolution.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            bitmap = ImageUtils.decodeScaleImage(path, metrics.widthPixels, metrics.heightPixels);
            loadingView.setVisibility(View.GONE);
            // On a failed decode the error picture is shown and nothing is cached, so the next
            // call tries decoding again.
            if (bitmap == null) {
                imageView.setImageResource(errorResId);
                return;
            }
            EaseImageCache.getInstance().put(path, bitmap);
        }
        imageView.setImageBitmap(bitmap);
        imageLoaded = true;
    }

    /**
     * Downloads the original next to imagePath; BigImageDownloadCallback moves it into place and
     * shows it.
     */
    public final void downloadImage(String remotePath, String secret) {
        // The spinner dialog shows the progress, so the loading view is hidden and kept hidden.
        suppressLoading = true;
        loadingView.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touches outside do not close the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.Download_the_pictures_new));
        progressDialog.show();

        File target = new File(imagePath);
        // The file is fetched beside the target under a temp_ prefix: "dir/a.jpg" downloads to
        // "dir/temp_a.jpg", so an unfinished download never lies at imagePath.
        String tempPath = target.getParent() + File.separator + "temp_" + target.getName();
        Map<String, String> headers = new HashMap<>();
        // The share-secret header is sent only when a secret was passed.
        if (!TextUtils.isEmpty(secret)) {
            headers.put("share-secret", secret);
        }
        EMClient.getInstance().chatManager().downloadFile(remotePath, tempPath, headers,
                new BigImageDownloadCallback(this, tempPath));
    }
}
