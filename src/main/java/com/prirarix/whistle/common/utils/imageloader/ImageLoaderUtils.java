/*
 * Holds the app's shared Universal Image Loader presets and helpers that pick a preset, or a
 * derived one, for an ImageView. initImageLoader configures the library singleton once, and the
 * pause and resume helpers call it first. displayImageWithTag reads the view's tag plus optional
 * presence and identity parameters to choose options and build rounded, grayed-when-offline head
 * placeholders. These placeholders are kept in the loader's memory cache. Empty URIs fall back to
 * displayIdentityHead, and cropRoundedBitmap does the scaling, centre crop, rounding and
 * desaturation.
 */
package com.prirarix.whistle.common.utils.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.util.Map;

public class ImageLoaderUtils {
    /**
     * The same drawable serves for an empty URI and while loading, with a broken-picture drawable
     * on failure. RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, EXIF orientation is
     * applied, and results are cached in memory and on disk.
     */
    public static final DisplayImageOptions talkPicOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.talk_default_pic)
            .showImageOnLoading(R.drawable.talk_default_pic)
            .showImageOnFail(R.drawable.talk_pic_breaked)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * This preset and the next four follow one pattern: a single drawable is the empty, loading
     * and failure placeholder.
     */
    public static final DisplayImageOptions cardImgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_card_img_default)
            .showImageOnLoading(R.drawable.icon_card_img_default)
            .showImageOnFail(R.drawable.icon_card_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static final DisplayImageOptions mainTitleLogoOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_main_title_logo)
            .showImageOnLoading(R.drawable.icon_main_title_logo)
            .showImageOnFail(R.drawable.icon_main_title_logo)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static final DisplayImageOptions mainTitleCustomOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_main_title_custom)
            .showImageOnLoading(R.drawable.icon_main_title_custom)
            .showImageOnFail(R.drawable.icon_main_title_custom)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static final DisplayImageOptions bgImgOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .showImageOnLoading(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.bg_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static final DisplayImageOptions giftLoadingOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_gift_loading)
            .showImageOnLoading(R.drawable.icon_gift_loading)
            .showImageOnFail(R.drawable.icon_gift_loading)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * delayBeforeLoading(300) waits 300 ms before the load task runs; unlike talkPicOptions this
     * preset does not apply EXIF orientation.
     */
    public static final DisplayImageOptions delayedTalkPicOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageForEmptyUri(R.drawable.talk_default_pic)
            .showImageOnLoading(R.drawable.talk_default_pic)
            .showImageOnFail(R.drawable.talk_pic_breaked)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();

    static {
        new DisplayImageOptions.Builder()
                .delayBeforeLoading(300)
                .showImageForEmptyUri(R.drawable.bg_school_card)
                .showImageOnLoading(R.drawable.bg_school_card)
                .showImageOnFail(R.drawable.bg_school_card)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static final DisplayImageOptions delayedBgDefaultOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .showImageOnLoading(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.talk_pic_breaked)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * With no loading image set, the view is not switched to a placeholder during the delay and
     * the load.
     */
    public static final DisplayImageOptions delayedBgNoLoadingOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageForEmptyUri(R.drawable.bg_img_default)
            .showImageOnFail(R.drawable.talk_pic_breaked)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * ImageScaleType.NONE_SAFE keeps the decoded size unless the image is too large to render, in
     * which case it is scaled down.
     */
    public static final DisplayImageOptions noticeImgOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageForEmptyUri(R.drawable.notice_img_default)
            .showImageOnLoading(R.drawable.notice_img_default)
            .showImageOnFail(R.drawable.notice_img_default)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE_SAFE)
            .considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Used by displayImageWithTag when no options are given and the view is tagged
     * IMAGE_HEAD_PATH; its WSHeadDisplayer is read there for presence and corner radius.
     */
    public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageOnFail(R.drawable.app_def)
            .showImageForEmptyUri(R.drawable.app_def)
            .showImageOnLoading(R.drawable.app_def)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new WSHeadDisplayer())
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Fallback for displayIdentityHead when the options carry no displayer. The same argument
     * order as the other constructor calls gives presence true, corner radius -1, width 0 and
     * height 0.
     */
    public static final WSHeadDisplayer headDisplayer = new WSHeadDisplayer(true, -1, 0, 0);

    public static final DisplayImageOptions headFallbackOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageOnFail(R.drawable.app_def)
            .showImageForEmptyUri(R.drawable.app_def)
            .showImageOnLoading(R.drawable.app_def)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new WSHeadDisplayer())
            .cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Head preset with no loading placeholder and with EXIF orientation applied.
     */
    public static final DisplayImageOptions headExifOptions = new DisplayImageOptions.Builder()
            .delayBeforeLoading(300)
            .showImageOnFail(R.drawable.app_def)
            .showImageForEmptyUri(R.drawable.app_def)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new WSHeadDisplayer())
            .considerExifParams(true)
            .cacheInMemory(true).cacheOnDisk(true).build();

    static {
        new DisplayImageOptions.Builder()
                .delayBeforeLoading(300)
                .showImageOnFail(R.drawable.app_def)
                .showImageForEmptyUri(R.drawable.app_def)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new WSHeadDisplayer())
                .considerExifParams(true)
                .cacheInMemory(true).cacheOnDisk(false).build();
    }

    /**
     * Classifies tagged views in displayImageWithTag; every case of that switch resolves to
     * talkPicOptions.
     */
    public enum ImageType {
        ImageTypeZone, ImageTypeGift, ImageTypeGame, ImageTypeDefault
    }

    /**
     * Only the first successful call configures the singleton, because isInited is checked first;
     * later calls do nothing. Loading threads run two below normal priority, queued tasks are
     * taken newest first (LIFO), decoder logging is off, and downloads go through
     * AuthImageDownloader.
     */
    public static void initImageLoader(Context context) {
        try {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .imageDecoder(new BaseImageDecoder(false))
                        .imageDownloader(new AuthImageDownloader(context))
                        .tasksProcessingOrder(QueueProcessingType.LIFO);
                try {
                    // The directory comes from BaseApplication.instance, not the context argument.
                    // If the external cache dir is null, the empty prefix gives the path "/uil".
                    // Any exception here leaves the library's default disk cache in place.
                    File externalCacheDir = BaseApplication.instance.getExternalCacheDir();
                    File disCacheDir = new File((externalCacheDir != null ? externalCacheDir.getAbsolutePath() : "")
                            + File.separator + "uil");
                    // 200 * 1024 * 1024L = 209,715,200 bytes; the L suffix keeps the product in
                    // long arithmetic. WhistleFileGenerator names the cached files.
                    configBuilder.diskCache(new LruDiskCache(disCacheDir, new WhistleFileGenerator(), 200 * 1024 * 1024L));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The outer catch swallows every failure, so callers never see one; the singleton
                // then stays uninitialised and the next call tries again.
                ImageLoader.getInstance().init(configBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialising first lets pause be called before any image has been shown. New load tasks then
     * wait until resumeImageLoader; tasks already running continue.
     */
    public static void pauseImageLoader() {
        initImageLoader(WhistleApplication.instance2);
        ImageLoader.getInstance().pause();
    }

    public static void resumeImageLoader() {
        initImageLoader(WhistleApplication.instance2);
        ImageLoader.getInstance().resume();
    }

    /**
     * Thin pass-through, and the only helper here that forwards a caller's listener to
     * ImageLoader.
     */
    public static void displayImage2(ImageView imageView, String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
    }

    public static void displayTalkImage(ImageView imageView, String uri) {
        ImageLoader.getInstance().displayImage(uri, imageView, talkPicOptions);
    }

    public static void displayImageWithTag(String uri, ImageView imageView, DisplayImageOptions options, Map<String, Object> params, ImageLoadingListener listener) {
        // presence defaults to true when params or its entry is null; a non-Boolean value fails
        // the cast with ClassCastException.
        boolean isPresence = params == null ? true : (Boolean) (params.get("presence") == null ? true : params.get("presence"));
        WhistleUtils.Identity identity = params == null ? null : (WhistleUtils.Identity) params.get("identity");
        String tag = imageView.getTag() == null ? null : imageView.getTag().toString();
        // Without options, only a non-empty tag leads to a display; a null or empty tag returns
        // without touching the view.
        if (options == null) {
            if (!TextUtils.isEmpty(tag)) {
                if (tag.equals("IMAGE_HEAD_PATH")) {
                    options = headOptions;
                    // For an offline user, the shared headOptions displayer (presence true) is
                    // swapped for a copy with presence false, the same corner radius, and width
                    // and height 0; headOptions itself is left unchanged.
                    if (options.getDisplayer() instanceof WSHeadDisplayer
                            && !isPresence) {
                        WSHeadDisplayer headDisplayer = (WSHeadDisplayer) options.getDisplayer();
                        if (headDisplayer.presence) {
                            options = new DisplayImageOptions.Builder()
                                    .cloneFrom(options)
                                    .displayer(new WSHeadDisplayer(
                                            isPresence, headDisplayer.cornerRadius, 0, 0))
                                    .build();
                        }
                    }
                    if ((!TextUtils.isEmpty(uri)) && (!"file:///".equals(uri))) {
                        ImageLoader.getInstance().displayImage(uri, imageView, options, null);
                    } else {
                        displayIdentityHead(options, imageView, identity, isPresence);
                    }
                    return;
                }
                // Zone and game tags set their types, while IMAGE_CONTENT_PATH and unknown tags
                // stay Default; the switch then gives talkPicOptions for all of them.
                ImageType type = ImageType.ImageTypeDefault;
                if (tag.equals("IMAGE_ZONE_PATH")) {
                    type = ImageType.ImageTypeZone;
                } else if (tag.equals("IMAGE_GAME_PATH")) {
                    type = ImageType.ImageTypeGame;
                } else if (tag.equals("IMAGE_CONTENT_PATH")) {
                }
                DisplayImageOptions imgOptions = null;
                switch (type) {
                    case ImageTypeGame:
                    case ImageTypeZone:
                    case ImageTypeDefault:
                        imgOptions = ImageLoaderUtils.talkPicOptions;
                        break;
                    case ImageTypeGift:
                        imgOptions = ImageLoaderUtils.talkPicOptions;
                    default:
                        break;
                }
                ImageLoader.getInstance().displayImage(uri, imageView, imgOptions, null);
            }
        } else {
            // With explicit options, only a WSHeadDisplayer triggers the head rebuild; other
            // displayers go straight to the display step with the caller's options.
            if (options.getDisplayer() instanceof WSHeadDisplayer) {
                WSHeadDisplayer headDisplayer = (WSHeadDisplayer) options.getDisplayer();
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cloneFrom(options);
                // This sets the tag on the displayer held by the passed options themselves, not on
                // a copy.
                headDisplayer.tag = tag;
                // Content, game and zone tags skip the rounded identity placeholder; a null tag
                // counts as a head image.
                boolean isContentImg = tag == null ? false : (tag.equals("IMAGE_CONTENT_PATH") || tag.equals("IMAGE_GAME_PATH") || tag.equals("IMAGE_ZONE_PATH")) ? true : false;
                if (!isContentImg) {
                    if (identity != null) {
                        Drawable drawable = null;
                        Bitmap toRoundBit = null;
                        Bitmap oldBit = null;
                        String key;
                        int tempw = 0;
                        int temph = 0;
                        // Size is used only when both sides are positive; otherwise 0 and 0 tell
                        // cropRoundedBitmap to keep the source's own size.
                        if (headDisplayer.width > 0 && headDisplayer.height > 0) {
                            tempw = headDisplayer.width;
                            temph = headDisplayer.height;
                        }
                        // The key covers every input to the crop so different sizes, radii or
                        // presence don't collide. Example: identity "A", online, 48x48, radius 8
                        // gives "Aol/48/48/8"; offline gives "Aoff/48/48/8".
                        key = identity.getIdentity() + (isPresence ? "ol" : "off")
                                + File.separator + tempw + File.separator + temph + File.separator + headDisplayer.cornerRadius;
                        toRoundBit = ImageLoader.getInstance().getMemoryCache().get(key);
                        if (toRoundBit == null) {
                            // On a miss, the identity's head resource is decoded and cropped,
                            // grayscaled when offline; cropRoundedBitmap recycles its input, so
                            // oldBit must not be used afterwards.
                            oldBit = BitmapFactory.decodeResource(WhistleApplication.instance2.getResources(), identity.getHeadSrcId());
                            toRoundBit = cropRoundedBitmap(oldBit, tempw, temph, headDisplayer.cornerRadius, headDisplayer.cornerRadius, !isPresence);
                        }
                        if (toRoundBit != null) {
                            drawable = new BitmapDrawable(WhistleApplication.instance2.getResources(), toRoundBit);
                            builder.showImageForEmptyUri(drawable)
                                    .showImageOnFail(drawable)
                                    .showImageOnLoading(drawable);
                            // The rounded bitmap becomes the empty, failure and loading
                            // placeholder, and is stored under the key (again, on a hit) so later
                            // calls skip decoding.
                            ImageLoader.getInstance().getMemoryCache().put(key, toRoundBit);
                        }
                    }
                    // A new displayer with this call's presence, radius and size replaces the one
                    // in the cloned options.
                    WSHeadDisplayer displayer = new WSHeadDisplayer(isPresence, headDisplayer.cornerRadius, headDisplayer.width, headDisplayer.height);
                    displayer.tag = tag;
                    builder.displayer(displayer);
                    DisplayImageOptions newOptions = builder.build();
                    options = newOptions;
                } else if (tag != null && tag.equals("IMAGE_CONTENT_PATH")) {
                    options = ImageLoaderUtils.talkPicOptions;
                }
            }
            if ((!TextUtils.isEmpty(uri)) && (!"file:///".equals(uri))) {
                ImageLoader.getInstance().displayImage(uri, imageView, options, null);
            } else {
                displayIdentityHead(options, imageView, identity, isPresence);
            }
        }
    }

    /**
     * Draws a fallback head without a network load. Options with no empty-URI image make it return
     * at once, and with no identity the empty-URI drawable is shown. Otherwise the identity's
     * default head comes from the memory cache under the identity plus "ol" or "off", or is built
     * and cached. It is then handed to the options' displayer, or to headDisplayer.
     */
    public static void displayIdentityHead(DisplayImageOptions options, ImageView imageView, WhistleUtils.Identity identity, boolean isPresence) {
        if (!options.shouldShowImageForEmptyUri()) {
            return;
        }
        if (identity == null) {
            imageView.setImageDrawable(options.getImageForEmptyUri(WhistleApplication.instance2.getResources()));
            return;
        } else {
            String key = identity.getIdentity() + (isPresence ? "ol" : "off");
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
            if (bitmap == null) {
                bitmap = WhistleUtils.Identity.getIdetityDefaltHead(identity, WhistleApplication.instance2.getResources());
                // Only the pre-processed bitmap is cached; the post-processor runs on the miss
                // path only.
                bitmap = options.getPreProcessor() == null ? bitmap : options.getPreProcessor().process(bitmap);
                ImageLoader.getInstance().getMemoryCache().put(key, bitmap);
                bitmap = options.getPostProcessor() == null ? bitmap : options.getPostProcessor().process(bitmap);
            }
            if (bitmap == null) {
                return;
            } else {
                if (options.getDisplayer() != null) {
                    // Reported as a memory-cache load, since no network fetch takes place.
                    options.getDisplayer().display(bitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
                } else {
                    headDisplayer.display(bitmap, new ImageViewAware(imageView), LoadedFrom.MEMORY_CACHE);
                }
            }
        }
    }

    /**
     * Returns a new maxW x maxH bitmap: the source scaled to cover the box, centre-cropped, and
     * drawn through a rounded-rectangle shader, optionally desaturated. The input is always
     * recycled, so callers must not reuse it; null gives null. Non-positive maxW or maxH keeps the
     * source size, and a negative rxRatio means a radius of half the width.
     */
    public static Bitmap cropRoundedBitmap(Bitmap bitmap, int maxW, int maxH, int rxRatio, int ryRatio,
                                           boolean isGray) {
        if (bitmap == null) {
            return null;
        }
        Bitmap oldBitmap = bitmap;
        float scale = 1.0F;
        if (maxW <= 0 || maxH <= 0) {
            maxW = bitmap.getWidth();
            maxH = bitmap.getHeight();
        } else {
            scale = bitmap.getWidth() < bitmap.getHeight() ? (float) maxW
                    / bitmap.getWidth() : (float) maxH / bitmap.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        // A negative ryRatio gives maxH/2, otherwise ry copies rx. Example: both ratios -1 on a
        // 100x60 box give rx 50 and ry 30.
        int rx = rxRatio < 0 ? maxW / 2 : rxRatio;
        int ry = ryRatio < 0 ? maxH / 2 : rx;

        int bitw = bitmap.getWidth();
        int bith = bitmap.getHeight();

        // Scale to cover: a relatively wider source matches heights, otherwise widths match.
        // Example: 200x100 into 50x50 gives 2.0 > 1.0, so scale 0.5 yields 100x50, dx 50 and a
        // crop from x 25. Scales in [0.9, 1] make no copy; for 100x100 into 95x95 the crop starts
        // at 2,2.
        if (((float) bitmap.getWidth() / (float) bitmap.getHeight()) > ((float) maxW / (float) maxH)) {
            scale = (float) maxH / bitmap.getHeight();
            if (scale >= 0.9F && scale <= 1F) {
                matrix = null;
            } else {
                matrix.setScale(scale, scale);
            }
        } else {
            scale = (float) maxW / bitmap.getWidth();
            if (scale >= 0.9F && scale <= 1F) {
                matrix = null;
            } else {
                matrix.setScale(scale, scale);
            }
        }
        if (matrix != null) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        // The scaled copy replaces the input, which is recycled at once to free its pixels.
        if (bitmap != oldBitmap) {
            oldBitmap.recycle();

        }
        // The overshoot beyond the box is split evenly so the crop is centred; Math.max keeps
        // offsets non-negative.
        int dx = Math.max(0, bitmap.getWidth() - maxW);
        int dy = Math.max(0, bitmap.getHeight() - maxH);
        oldBitmap = bitmap;
        bitmap = Bitmap.createBitmap(bitmap, dx / 2, dy / 2, maxW, maxH);
        // The output takes the cropped bitmap's pixel config; the canvas draws into it.
        Bitmap output = Bitmap.createBitmap(maxW, maxH, bitmap.getConfig());
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        //设置灰度
        if (isGray) {
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 makes the paint render in grayscale; displayImageWithTag requests it
            // for offline heads.
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
        }
        paint.setAntiAlias(true);
        // With a bound equal to the crop size, CLAMP tiling never repeats, corners are cut with
        // radii rx and ry, and anti-aliasing smooths their edges.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF bound = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(bound, rx, ry, paint);
        // Frees the intermediates once drawing has copied their pixels into output: the scaled or
        // original bitmap if the crop made a new one, and then the crop itself.
        if (bitmap != oldBitmap) {
            oldBitmap.recycle();

        }
        bitmap.recycle();
        return output;
    }
}
