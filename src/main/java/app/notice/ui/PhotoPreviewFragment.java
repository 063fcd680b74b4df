/*
 * A fragment that shows one image or GIF, given by a URL or path in its arguments. onCreate does
 * all setup: it reads the arguments, inflates the layout that onCreateView later returns, and
 * wires the tap and long-press handlers. It then either queues an error toast for an empty URL or
 * calls showMedia. showMedia tries a GIF drawable first and falls back to showImage. showImage
 * reads a local file's bounds, or downloads the file first, and hands a target size to
 * loadScaledImage for the actual decode. Error toasts wait in pendingToasts until setVisible(true)
 * is called.
 */
package app.notice.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.TouchImageView;

import app.browser.popup.ImagePreviewPopup;
import app.notice.util.AppLogger;
import app.notice.util.NoticeHelper;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.widget.BottomToast;

import java.net.URLDecoder;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoPreviewFragment extends Fragment {
    public Activity activity;
    public TouchImageView imageView;
    public GifImageView gifView;
    /**
     * Set in onCreate from the last four characters of the URL.
     */
    public boolean isGif;
    /**
     * The long-press popup runs only when this is non-null and longClickEnabled is true.
     */
    public LongClickCallback longClickCallback;
    /**
     * Read from the key_single_tap_finish argument; when it is true, a tap finishes the host
     * activity.
     */
    public boolean finishOnTap;
    /**
     * Read from the key_long_click argument.
     */
    public boolean longClickEnabled;
    public static final String TAG = PhotoPreviewFragment.class.getSimpleName();

    static {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.notice_img_default).showImageForEmptyUri(R.drawable.notice_img_default).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Inflated in onCreate, so it already exists when onCreateView returns it.
     */
    public View rootView;

    public String url;
    /**
     * Holds toasts created while the fragment is not visible; setVisible(true) shows them.
     */
    public ArrayList<BottomToast> pendingToasts = new ArrayList<>();
    public boolean visible = false;

    /**
     * Shows a still image and hides the GIF view. It uses an existing local file when there is one
     * and downloads the image otherwise.
     */
    public final void showImage(String url) {
        // The values 0 and 8 are View.VISIBLE and View.GONE.
        this.imageView.setVisibility(0);
        this.gifView.setVisibility(8);
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Remote addresses are mapped to their local file path
        String path = url;
        if (url.contains("://")) {
            path = WhistleUtils.getImagePath(url);
        }

        if (TextHelper.fileExists(path)) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating the bitmap.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // Fits the image to the screen width minus 32dp and keeps the aspect ratio. A
            // 1080-pixel screen at density 3 gives a width of 984, and a 2000 x 1000 image then
            // gives a height of 492.
            int width = metrics.widthPixels - CommonUtils.dpToPx(this.activity, 32.0f);
            int height = (int) ((float) width / opts.outWidth * opts.outHeight);
            loadScaledImage(path, width, height);
        } else {
            // A placeholder shows while the image downloads and on error; onFinish sizes the saved
            // file and loads it.
            NoticeHelper.startDownload(url, path, new NoticeHelper.DownloadListener2() {

                @Override
                public void onError(String fileName) {
                    PhotoPreviewFragment.this.imageView.setImageResource(R.drawable.notice_img_default);
                }

                @Override
                public void onStart(String imgId, String fileName) {
                    PhotoPreviewFragment.this.imageView.setImageResource(R.drawable.notice_img_default);
                }

                @Override
                public void onFinish(String filePath) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    // Downloaded images use the full screen width, with no 32dp inset.
                    int width = metrics.widthPixels;
                    int height = (int) ((float) width / opts.outWidth * opts.outHeight);
                    loadScaledImage(filePath, width, height);
                }

                @Override
                public void onProgress(int progress, String fileId) {
                }
            }, true);
        }
    }

    /**
     * A GIF decode is tried only when isGif is true. Any failure, including an unreadable file,
     * falls back to the still-image path.
     */
    public final void showMedia(String path, boolean isGif) {
        if (isGif) {
            try {
                GifDrawable gifFromFile = new GifDrawable(path);
                this.imageView.setVisibility(8);
                this.gifView.setVisibility(0);
                this.gifView.setImageDrawable(gifFromFile);
            } catch (Throwable e) {
                e.printStackTrace();
                showImage(path);
            }
        } else {
            showImage(path);
        }
    }

    public interface LongClickCallback {
    }

    /**
     * Loads the path through the shared image loader at the given target size and shows the
     * placeholder until a bitmap arrives.
     */
    public final void loadScaledImage(String path, int width, int height) {
        ImageSize imageSize = new ImageSize(width, height);
        String uri = path;
        // Bare paths get the file scheme so the loader reads them from disk.
        if (!uri.startsWith("file://")) {
            uri = ImageDownloader.Scheme.FILE.wrap(uri);
        }
        ImageLoader.getInstance().loadImage(uri, imageSize, ImageLoaderUtils.noticeImgOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {
                PhotoPreviewFragment.this.imageView.setImageResource(R.drawable.notice_img_default);
            }


            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                PhotoPreviewFragment.this.imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                PhotoPreviewFragment.this.imageView.setImageResource(R.drawable.notice_img_default);
            }

            @Override
            public void onLoadingStarted(String s, View view) {
                PhotoPreviewFragment.this.imageView.setImageResource(R.drawable.notice_img_default);
            }
        });
    }

    /**
     * Becoming visible shows all queued toasts. Only the empty-URL toast from onCreate is ever
     * queued; showImage failures show a placeholder image instead.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            for (BottomToast toast : pendingToasts) {
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        // The arguments must be set before this runs. If key_url is missing or empty, the
        // error-toast branch runs.
        Bundle arguments = getArguments();
        this.url = arguments.getString("key_url");
        AppLogger.verbose(TAG, TextHelper.newStringBuilder("url=").append(this.url).toString());
        this.finishOnTap = arguments.getBoolean("key_single_tap_finish");
        this.longClickEnabled = arguments.getBoolean("key_long_click");
        // Inflated here with no parent, so the views exist before showMedia runs below.
        this.rootView = LayoutInflater.from(this.activity).inflate(R.layout.photo_preview_fragment, null);
        this.gifView = this.rootView.findViewById(R.id.photo_preview_gif);
        this.imageView = this.rootView.findViewById(R.id.photo_preview_imageview);
        ProgressBar bar = (ProgressBar) this.rootView.findViewById(R.id.photo_preview_pb);

        // Click listener
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both views share this handler, so a tap on either one finishes the activity when
                // finishOnTap is set.
                if (PhotoPreviewFragment.this.finishOnTap) {
                    PhotoPreviewFragment.this.activity.finish();
                }
            }
        };

        // Long-click listener
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed.
                if (!PhotoPreviewFragment.this.longClickEnabled || PhotoPreviewFragment.this.longClickCallback == null) {
                    return false;
                }

                // A GIF view gives its current frame. Otherwise this assumes the view holds a
                // BitmapDrawable, and another drawable type makes the cast throw.
                Bitmap bitmap;
                if (((ImageView) view).getDrawable() instanceof GifDrawable) {
                    bitmap = ((GifDrawable) ((ImageView) view).getDrawable()).getCurrentFrame();
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) ((ImageView) view).getDrawable();
                    bitmap = drawable.getBitmap();
                }

                ImagePreviewPopup popup = new ImagePreviewPopup(PhotoPreviewFragment.this.activity, bitmap);
                popup.showImage("");

                return true;
            }
        };

        this.gifView.setOnClickListener(clickListener);
        this.imageView.setOnClickListener(clickListener);
        this.gifView.setOnLongClickListener(longClickListener);
        this.imageView.setOnLongClickListener(longClickListener);

        if (TextUtils.isEmpty(this.url)) {
            BottomToast errorToast = BottomToast.makeText(this.activity, R.string.load_pic_falied, 0);
            // Until setVisible(true) is called, the toast is held back rather than shown.
            if (visible) {
                errorToast.show();
            } else {
                pendingToasts.add(errorToast);
            }

        } else {
            // The URL must have at least four characters, or substring throws. The check runs on
            // the raw URL, before any decoding.
            String ext = this.url.substring(this.url.length() - 4, this.url.length());
            this.isGif = ext.equalsIgnoreCase(".gif");

            // Web URLs are percent-decoded as UTF-8 and then trimmed; if decoding fails, the raw
            // URL is kept.
            if (this.url.startsWith("http")) {
                String decodedUrl;
                try {
                    decodedUrl = URLDecoder.decode(this.url, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    decodedUrl = this.url;
                }

                this.url = decodedUrl.trim();

                int dotIndex = this.url.lastIndexOf(".");
                String urlExt = this.url.substring(dotIndex);

                showMedia(this.url, this.isGif);
            } else {
                showMedia(this.url, this.isGif);
            }
        }
    }

    /**
     * Returns the view inflated in onCreate rather than inflating a new one here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return this.rootView;
    }
}
