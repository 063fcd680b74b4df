/*
 * Gathers helpers around files the chat handles: formatting byte counts, choosing a file-type
 * icon, telling an image's real format from its header, saving and compressing bitmaps into the
 * images folder, asking a server for a file's size, and opening or sharing a file through a
 * chooser. compress, compressImage and getRemoteFileSize each start a plain background thread and
 * post their outcome through WhistleApplication.instance2.mainHandler. compress and compressImage
 * share compressToFile and differ only in the listener they report to. openFile and shareFile
 * share getMimeType and pass a uri from WhistleUtils.getFileUri with read permission granted.
 */
package app.notice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.BitmapUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import compress.image.listener.CompressListener;
import ext.image.compress.ConversationListFragment;
import file.selector.util.FileUtils;

/**
 * File helpers: sizes and icons for display, saving and compressing images, and handing files to
 * other apps.
 */
public class FileSizeUtils {

    /**
     * Longest side of a compressed image, in pixels.
     */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /**
     * Readable size with its unit, e.g. 512 gives "512B" and 1572864 gives "1.5MB".
     */
    public static String formatSize(long size) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1024 gives "1KB" and 1536
        // gives "1.5KB". A negative size takes the first branch, e.g. -5 gives "-5B".
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            // The bound above is 1073741824, which still fits in an int. Everything from there up
            // is shown in GB, since there is no larger unit.
            return format.format(size / (1024.0 * 1024.0)) + "MB";
        }
        return format.format(size / (1024.0 * 1024.0 * 1024.0)) + "GB";
    }

    /**
     * Size in megabytes rounded to two decimals, e.g. 1572864 gives 1.5.
     */
    public static float toMegabytes(long size) {
        // Scaling by 100 before Math.round and dividing afterwards keeps two decimals. For
        // example, 1000000 bytes is 0.9537 MB; 95.37 rounds to 95, which gives 0.95.
        return Math.round(size / (1024f * 1024f) * 100f) / 100f;
    }

    /**
     * Icon for a file extension such as "docx"; unknown or missing types get the generic icon.
     */
    public static int getFileIconRes(String type) {
        if (type == null) {
            return R.drawable.icon_unknown;
        }
        // Lower-casing lets "PDF" and "pdf" pick the same icon.
        switch (FileUtils.getExtension(type).toLowerCase()) {
            case "doc":
            case "docx":
                return R.drawable.icon_word;
            case "ppt":
            case "pptx":
            case "pps":
            case "ppsx":
                return R.drawable.icon_ppt;
            case "xls":
            case "xlsx":
                return R.drawable.icon_excel;
            case "pdf":
                return R.drawable.icon_pdf;
            case "zip":
            case "rar":
                return R.drawable.icon_zip;
            default:
                return R.drawable.icon_unknown;
        }
    }

    /**
     * Lower-case hex of the bytes, two digits each; "" for null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF first turns the signed byte into 0..255, so (byte) -1 prints as
            // "ff". Each byte gives exactly two characters, so 12 bytes give 24.
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * Suffix matching the image format found in the file's first bytes; ".jpg" when the format is
     * not recognised or the file cannot be read.
     */
    public static String getImageSuffix(File file) {
        byte[] header = new byte[12];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // A single read may deliver fewer than the 12 bytes asked for, and a file shorter than
            // 12 bytes always does. Both cases fall back to ".jpg" without looking at the bytes
            // that were read.
            if (in.read(header) < header.length) {
                return ".jpg";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return ".jpg";
        } finally {
            // The stream is closed on every path, including the early returns, before the header
            // is examined.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String hex = bytesToHexString(header);
        if (hex.startsWith("89504e47")) {
            return ".png";
        } else if (hex.startsWith("47494638")) {
            return ".gif";
        } else if (hex.startsWith("52494646") && hex.substring(16).startsWith("57454250")) {
            return ".webp";
        } else if (hex.startsWith("424d")) {
            return ".bmp";
        }
        // JPEG itself is never tested for; it is the answer for every header not matched above.
        return ".jpg";
    }

    /**
     * Saves the bitmap as a JPEG named after the current time in the images folder dirName (the
     * images folder itself for ""). Returns the file path, or "" for a null bitmap or a failed
     * write.
     */
    public static String saveBitmapToFile(String dirName, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File file = new File(new File(WhistleUtils.getImagesDir(), dirName), System.currentTimeMillis() + ".jpg");
        // Quality 100 is the highest JPEG setting, while compressToFile saves at 80.
        return BitmapUtils.saveBitmap(bitmap, file.getAbsolutePath(), 100) ? file.getAbsolutePath() : "";
    }

    /**
     * Asks the server for the file's size with a HEAD request and passes it to the callback on the
     * main thread as a Long; -1 when the size is unknown.
     */
    public static void getRemoteFileSize(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 remains the result on every failure: a response other than 200, a missing
                // Content-Length, a value Long.parseLong rejects, or a connection error.
                long size = -1;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // HEAD asks for the headers only, so a large file's body is not downloaded
                    // just to learn its size. Both timeouts are 5 seconds.
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String length = connection.getHeaderField("Content-Length");
                        if (length != null) {
                            size = Long.parseLong(length.trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // The callback is posted exactly once, whether the request worked or not, after
                // finally has closed the connection.
                final long result = size;
                WhistleApplication.instance2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Compresses the image off the main thread; the listener is called on the main thread.
     */
    public static void compress(Context context, final String path, final CompressListener listener) {
        // onStart runs on the calling thread before the worker starts, so it always comes before
        // onSuccess or onError.
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // compressToFile turns both a failed decode and a failed write into IOException,
                // which is how each of them reaches onError.
                try {
                    final File output = compressToFile(path);
                    WhistleApplication.instance2.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(output);
                        }
                    });
                } catch (final IOException e) {
                    WhistleApplication.instance2.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same as compress, for callers with the other listener type.
     */
    public static void compressImage(Context context, final String path, final ConversationListFragment listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File output = compressToFile(path);
                    WhistleApplication.instance2.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompressed(output);
                        }
                    });
                } catch (final IOException e) {
                    WhistleApplication.instance2.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Scales the image so its longer side is at most COMPRESS_MAX_SIDE, turns it upright and
     * writes it as a JPEG into the images folder.
     */
    private static File compressToFile(String path) throws IOException {
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, so any
        // transparency in the source is lost.
        Bitmap bitmap = BitmapUtils.decodeBitmap(path, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE, Bitmap.Config.RGB_565);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + path);
        }
        // The angle is read from the file at path, because a decoded Bitmap carries no orientation
        // of its own.
        bitmap = BitmapUtils.rotateBitmap(bitmap, BitmapUtils.readPictureDegree(path));
        // The name keeps the source name, extension included, between a time stamp and ".jpg",
        // e.g. photo.png becomes compress_<millis>_photo.png.jpg.
        File output = new File(WhistleUtils.getImagesDir(), "compress_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        if (!BitmapUtils.saveBitmap(bitmap, output.getAbsolutePath(), 80)) {
            throw new IOException("cannot write " + output.getAbsolutePath());
        }
        return output;
    }

    /**
     * Lets the user pick an app to open the file with.
     */
    public static void openFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(WhistleUtils.getFileUri(activity, file), getMimeType(file));
        // Without this flag, the app that receives the uri could not read the file behind it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Wrapping the intent in createChooser shows the picker every time instead of going to a
        // remembered default app.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Lets the user pick an app to send the file to.
     */
    public static void shareFile(Activity activity, File file) {
        Uri uri = WhistleUtils.getFileUri(activity, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    private static String getMimeType(File file) {
        String mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(FileUtils.getExtension(file.getName()).toLowerCase());
        return mimeType != null ? mimeType : "*/*";
    }
}
