/*
 * Shows a bottom popup for an image from the inner browser, offering to save it to the system
 * album, to act on a QR code found in it, or to cancel. The image is either given as a bitmap or
 * given as a uri: a base64 data uri is decoded on the spot, while any other uri is loaded through
 * Glide into an ImageLoadTarget. Loading and saving meet through the bitmap and loadFailed fields
 * and the BC_LOAD_FINISH broadcast, so a save pressed before the image arrives shows a loading
 * dialog and finishes once that broadcast comes. Each bitmap that showImage obtains is sent to a
 * background QR decode.
 */
package app.browser.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.zxing.Result;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;
import app.notice.util.AppLogger;
import app.notice.util.ByteHolder;
import app.qrcode.DecodeThread;
import app.qrcode.QRResultHandler;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImagePreviewPopup {

    public static final String logTag = "b";

    public Activity activity;
    public Dialog loadingDialog;
    /**
     * Made visible by a successful decode, but only while the popup is showing.
     */
    public View qrCodeLayout;
    public PopupWindow popupWindow;

    /**
     * Registered only by a deferred save; on BC_LOAD_FINISH it retries saveToAlbum, which then
     * finds a bitmap or loadFailed, and closes the loading dialog.
     */
    public BroadcastReceiver loadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            saveToAlbum(ImagePreviewPopup.this);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Set only by the uri constructor; when it is empty, showImage scans the bitmap passed to the
     * other constructor.
     */
    public String dataUri;
    public Bitmap bitmap;
    /**
     * Lets a later save report failure at once instead of waiting for a load that will not come.
     */
    public boolean loadFailed;
    /**
     * Null until a decode succeeds; the QR option passes it on as it stands.
     */
    public Result scanResult;

    public ImagePreviewPopup(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
        loadFailed = false;
    }

    public ImagePreviewPopup(Activity activity, String uri) {
        this.activity = activity;
        dataUri = uri;
        bitmap = null;
        loadFailed = false;
    }

    /**
     * Saves immediately when the bitmap exists, reports failure when loading failed, and otherwise
     * defers by showing a loading dialog and registering loadFinishReceiver. A successful save
     * unregisters that receiver, ending any deferred wait.
     */
    public static void saveToAlbum(ImagePreviewPopup popup) {
        if (popup.bitmap != null) {
            MediaStore.Images.Media.insertImage(popup.activity.getContentResolver(), popup.bitmap, "", "");
            AppLogger.error(logTag, "save to album finish --> " + popup.dataUri);
            String albumName = "系统相册";
            BottomToast.showText(popup.activity, popup.activity.getString(R.string.image_copy, albumName));
            LocalBroadcastUtils.unregisterReceiver2(popup.loadFinishReceiver);
        } else if (popup.loadFailed) {
            BottomToast.showText(popup.activity, R.string.image_copy_failure);
        } else {
            // image is still loading: wait for the load-finish broadcast and save then
            String message = "";
            popup.loadingDialog = WhistleUtils.showLoadingDialog(popup.activity, message, Boolean.TRUE, null);
            LocalBroadcastUtils.registerAction("BC_LOAD_FINISH", popup.loadFinishReceiver);
        }
    }

    /**
     * Passes the bitmap to a new DecodeThread with 512 as its first argument; a new Handler binds
     * to the calling thread's looper, so this must run on a looper thread such as the UI thread,
     * where Glide also delivers its callbacks.
     */
    public final void scanQrCode(Bitmap bitmap) {
        int side = 512;
        DecodeThread thread = new DecodeThread(side, bitmap);
        QrDecodeHandler handler = new QrDecodeHandler();
        handler.resultListener = new QRResultHandler(activity) {
            @Override
            public void handleScanResult(Result result) {
                scanResult = result;
                if (popupWindow != null && popupWindow.isShowing() && qrCodeLayout != null) {
                    qrCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        thread.resultHandler = handler;
        thread.start();
    }

    /**
     * Starts obtaining the image and then builds and shows the popup at once without waiting; the
     * cookie is used only for a Glide url load.
     */
    public void showImage(final String cookie) {
        if (TextUtils.isEmpty(dataUri)) {
            scanQrCode(bitmap);
        } else {
            // A non-null holder means dataUri was a base64 data uri that decoded to bytes; any
            // other uri, including a malformed data uri, is loaded as a url.
            ByteHolder byteHolder = getByteContent(dataUri);
            if (byteHolder == null) {
                String imageUrl = dataUri;
                LazyHeaders.Builder builder = new LazyHeaders.Builder();
                // a host the user has no cookie for gets no Cookie header (Glide refuses a null value)
                if (!TextUtils.isEmpty(cookie)) {
                    builder.addHeader("Cookie", cookie);
                }
                LazyHeaders headers = builder.build();

                // Disk caching is off and no transform is applied, so the image is fetched in full
                // each time and handed to ImageLoadTarget.
                GlideUrl glideUrl = new GlideUrl(imageUrl, headers);
                ImageLoadTarget target = new ImageLoadTarget(this);
                com.bumptech.glide.Glide.with(activity)
                    .asBitmap()
                    .load(glideUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .dontTransform()
                    .dontAnimate()
                    .into(target);

            } else {
                byte[] data = byteHolder.bytes;
                // decodeByteArray returns null for bytes that are not a decodable image, which
                // marks the load as failed.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    loadFailed = true;
                } else {
                    scanQrCode(bitmap);
                }
                // Sent for both outcomes, as ImageLoadTarget does, so a deferred save is always
                // released.
                LocalBroadcastUtils.sendAction("BC_LOAD_FINISH");
            }
        }

        View view = LayoutInflater.from(activity).inflate(R.layout.popup_inner_browser_image, null);
        qrCodeLayout = view.findViewById(R.id.ll_popup_image_qr_code);
        View saveView = view.findViewById(R.id.btn_popup_save_img);
        View scanView = view.findViewById(R.id.btn_decode_qr_code);
        View cancelView = view.findViewById(R.id.btn_popup_img_cancel);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(false);
        saveView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                saveToAlbum(ImagePreviewPopup.this);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        scanView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                // If no decode has succeeded yet, scanResult is still null and is passed on as
                // null.
                QRResultHandler handler = new QRResultHandler(activity);
                handler.handleScanResult(scanResult);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        cancelView.setOnClickListener(new ContinuousClickListener(500) {
            @Override
            public void onContinuousClick(View v) {
                ImageLoader.getInstance().stop();
                // Unregistering drops any deferred save, so closing the popup does not save the
                // image later.
                LocalBroadcastUtils.unregisterReceiver2(loadFinishReceiver);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Parses a data uri of the form data:<type>;base64,<payload> into its media type and bytes,
     * and returns null for an empty string, a missing "data:" prefix or comma, a non-base64
     * encoding, or a payload Base64 cannot decode. For example "data:image/png;base64,<payload>"
     * gives the meta "image/png;base64", which splits into two parts, so the media type is
     * image/png and the payload is decoded.
     */
    private ByteHolder getByteContent(String src) {
        byte[] image_byte = null;
        String mediaType = null;
        String logKey = "DataUri";
        if (TextUtils.isEmpty(src)) {
            AppLogger.error(logKey, "Data URI content is empty!");
            return null;
        }
        // The prefix check ignores case, which the substring below relies on, since it cuts off a
        // fixed five characters.
        if (!src.toLowerCase().startsWith("data:")) {
            AppLogger.error(logKey, "Data URI content should start with \"data:\"!");
            return null;
        }
        int commaPosition = src.indexOf(',');
        if (commaPosition == -1) {
            AppLogger.error(logKey, "Data URI content should contain a ','!");
            return null;
        }
        String meta = src.substring("data:".length(), commaPosition);
        String data = src.substring(commaPosition + 1);
        String[] metaArray = meta.split(";");
        // Exactly two meta parts are accepted, so a meta such as "image/png;charset=x;base64" with
        // three parts is rejected like non-base64 data.
        if (metaArray.length == 2 && "base64".equalsIgnoreCase(metaArray[1])) {
            try {
                // The media type is url-decoded, and the raw text is kept when decoding throws.
                mediaType = URLDecoder.decode(metaArray[0], "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (mediaType == null) {
                mediaType = metaArray[0];
            }
            try {
                image_byte = Base64.decode(data, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                AppLogger.error(logKey, "Cannot decode data due to bad base64 content.");
            }
            if (image_byte != null) {
                return new ByteHolder(mediaType, image_byte);
            } else {
                return null;
            }
        } else {
            AppLogger.warn(logKey, "Only base64 type is supported in this version.");
            return null;
        }
    }

}
