// Stand-in for the Easemob (Hyphenate) chat SDK image helper (ImageUtils); not the vendor's code.
package com.hyphenate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    // Decodes the file shrunk by a power of two until it fits in width x height; null if the file
    // is not an image.
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (width > 0 && height > 0
                && (options.outWidth / (sampleSize * 2) >= width || options.outHeight / (sampleSize * 2) >= height)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The bitmap is returned as stored, while the SDK's version also rotates it by the file's
        // EXIF orientation.
        return BitmapFactory.decodeFile(path, options);
    }
}
