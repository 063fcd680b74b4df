/*
 * Acts as the system media database (authority "media") inside Robolectric tests. Static helpers
 * write real files under the external storage DCIM folder and record one row per file in the image
 * or video list, and query hands those rows back as a MatrixCursor under MediaStore column names.
 * install must run first in each test: the lists are static and outlive a test, and install also
 * registers the provider. insert and openFile work as a pair: insert reserves a file in the Saved
 * album and returns an id of 1000 plus its position, and openFile turns that id back into a list
 * index.
 */
package com.prirarix.whistle.browser;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's gallery: pictures and videos on shared storage, as the system's media database
 * (authority "media") lists them to the app.
 */
public class Gallery extends ContentProvider {
    /**
     * Each image row must keep the order of the image columns in query: id, bucket id, a null
     * picasa id, path, display name, title, size, album name, modification time in seconds.
     */
    static final List<Object[]> images = new ArrayList<>();
    /**
     * Video rows have no picasa id and end with the duration in milliseconds, matching the video
     * columns in query.
     */
    static final List<Object[]> videos = new ArrayList<>();

    /** An empty gallery the app can query. */
    public static void install() {
        images.clear();
        videos.clear();
        saved.clear();
        // Registration comes after the clearing, so the provider answers its first query with no
        // rows.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    /**
     * The mkdirs result is ignored, so an album folder that already exists is reused as it is.
     */
    public static File dir(String album) {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + album);
        dir.mkdirs();
        return dir;
    }

    /** A photo of one colour in an album. */
    public static File photo(String album, String name, int color) throws Exception {
        // The 64 by 48 bitmap gets a single fill colour, so the written PNG holds one colour only.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(dir(album), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(album, file);
    }

    /** A picture the user saved (for example a QR code), given as its bytes. */
    public static File picture(String album, String name, byte[] content) throws Exception {
        File file = new File(dir(album), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return add(album, file);
    }

    /**
     * The id is the 1-based position (first image 1, second 2). The bucket id is the album name's
     * hashCode, so files in one album share a bucket. Dividing lastModified by 1000 gives seconds,
     * e.g. 1700000000000 ms becomes 1700000000.
     */
    static File add(String album, File file) {
        images.add(new Object[]{images.size() + 1, album.hashCode(), null, file.getAbsolutePath(), file.getName(),
                file.getName(), file.length(), album, file.lastModified() / 1000});
        return file;
    }

    /** A recorded video of the given length. */
    public static File video(String album, String name, long durationMs) throws Exception {
        // The bytes are not a playable video: 100 blocks of 4096 bytes give 409600 bytes, and
        // setting byte i before each write makes the blocks differ.
        File file = new File(dir(album), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            byte[] frame = new byte[4096];
            for (int i = 0; i < 100; i++) {
                frame[i % frame.length] = (byte) i;
                out.write(frame);
            }
        }
        // The duration is registered against the absolute path, so a MediaMetadataRetriever opened
        // on that path in the test reports durationMs as a string.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        // Video ids start at 100 (first video 100, second 101), apart from image ids while there
        // are fewer than 100 images.
        videos.add(new Object[]{100 + videos.size(), album.hashCode(), file.getAbsolutePath(), file.getName(),
                file.getName(), file.length(), album, file.lastModified() / 1000, durationMs});
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any URI without "/video/" gets the image rows. Projection, selection and sort order are
        // ignored, so every row comes back in the order it was added.
        boolean video = uri.toString().contains("/video/");
        List<Object[]> rows = video ? videos : images;
        String[] columns = video
                ? new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Pictures the app saved into the gallery (MediaStore inserts), as files. */
    public static final List<File> saved = new ArrayList<>();

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values are ignored and no file is created here; the name is only reserved, saved1.jpg
        // for the first insert and saved2.jpg for the second.
        File file = new File(dir("Saved"), "saved" + (saved.size() + 1) + ".jpg");
        saved.add(file);
        // The id is 1000 plus the new list size, so the first insert returns id 1001.
        return Uri.parse("content://media/external/images/media/" + (1000 + saved.size()));
    }

    @Override
    public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The last path segment maps back to the list, e.g. 1001 becomes index 0. A URI that
        // insert did not return throws NumberFormatException or IndexOutOfBoundsException.
        File file = saved.get(Integer.parseInt(uri.getLastPathSegment()) - 1001);
        // MODE_CREATE makes the reserved file exist once the app opens it to write the picture.
        return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_CREATE
                | android.os.ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows deleted and changes nothing.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Reports zero rows updated and changes nothing.
        return 0;
    }

    /**
     * Converts a colour string such as "#FF0000" into the int that photo takes; Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    static int color(String hex) {
        return Color.parseColor(hex);
    }
}
