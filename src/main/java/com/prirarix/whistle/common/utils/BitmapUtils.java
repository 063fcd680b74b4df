/*
 * Static image helpers over Android's Bitmap APIs: decoding scales down by powers of two measured
 * in a bounds-only pass, EXIF orientation is read and then applied by rotating, and saving goes
 * through one shared file writer. Most failures end in null, 0 or false, with the exception
 * printed.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoding, rotating and saving of images.
 */
public class BitmapUtils {

    /**
     * How a bitmap is fitted into a target size: CROP fills it and cuts the overflow, FIT keeps
     * the whole image inside it.
     */
    public enum ScalingLogic {
        CROP, FIT
    }

    /**
     * Largest file size in bytes that is decoded at full resolution; see computeSampleSize.
     */
    public static final long maxImageSize = 1024 * 1024;

    /**
     * Images made in memory, kept under a key of their content for reuse.
     */
    public static final Map<String, Object> cacheMap = new HashMap<>();

    /**
     * Sample size (a power of two) that brings a file of fileLength bytes down to at most maxSize
     * bytes of pixels; each step halves both sides, so it divides the size by four.
     */
    public static int computeSampleSize(long fileLength, long maxSize) {
        int sampleSize = 1;
        // The long cast keeps sampleSize squared from overflowing an int. For example, a
        // 5,242,880-byte file with maxSize 1,048,576 tries 1 (5,242,880), 2 (1,310,720) and then 4
        // (327,680), and returns 4; a fileLength at or under maxSize returns 1.
        while (fileLength / ((long) sampleSize * sampleSize) > maxSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Rotation in degrees written in the image's EXIF data; 0 when there is none or it cannot be
     * read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here, so only the three pure
                // rotations give a non-zero angle.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * A rotated copy; the bitmap itself when degree is 0 or it is null.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // For 90 or 270 the result has width and height swapped, and filtering is on for smoother
        // pixels. The source bitmap is left as it is, so the caller holds both.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG; false when it is null or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return compressToFile(bitmap, Bitmap.CompressFormat.JPEG, path, quality);
    }

    /**
     * Writes the bitmap as PNG. The decode options are not needed for that.
     */
    public static boolean savePngBitmap(Bitmap bitmap, BitmapFactory.Options options, String path, int quality) {
        return compressToFile(bitmap, Bitmap.CompressFormat.PNG, path, quality);
    }

    /**
     * Writes the bitmap as JPEG at full quality.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    private static boolean compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        // Missing parent folders are created first; if that fails, opening the stream throws
        // FileNotFoundException, an IOException, and the method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The result of compress is returned, and the finally block still closes the stream
            // afterwards.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file scaled down by a power of two until it fits maxWidth x maxHeight; null
     * when it is not an image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves the size at -1 when it cannot decode, which is the not-an-image
        // case.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        // Example: a 4000 x 3000 file with limits of 1080 x 1920 tries 1 and 2, stops at 4 and
        // decodes at 1000 x 750.
        options.inSampleSize = fitSampleSize(options, maxWidth, maxHeight);
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same as decodeBitmap for an image behind a content or file Uri.
     */
    public static Bitmap decodeUri(Uri uri, int maxHeight, int maxWidth, Context context, Bitmap.Config config) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            // Reading the bounds consumes the stream, so the second pass opens the Uri again.
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            // The method takes maxHeight before maxWidth but passes them here in width, height
            // order, so callers must give the height first.
            options.inSampleSize = fitSampleSize(options, maxWidth, maxHeight);
            options.inPreferredConfig = config;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A Uri that cannot be opened gives no stream, which lands here too.
            e.printStackTrace();
            return null;
        }
    }

    private static int fitSampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        // Both sides must fit: the divisor doubles while either side is over its limit.
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * File path behind a file or media-store Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file Uri already holds the path.
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Asks the media store for the DATA column; a provider without it gives no row or
                // throws, and both cases end in null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    // Closed in finally, so this also runs after the return inside the try.
                    cursor.close();
                }
            }
        }
        // Other schemes, and content Uris that gave nothing, end here.
        return null;
    }
}
