/*
 * Stores strings as UTF-8 files named by their key inside a "disk_cache" folder in the app's cache
 * directory, through one shared instance. put overwrites the whole file, getAsString reads it back
 * in full, and CacheManager only maps a key to its file. I/O errors are printed and swallowed, so
 * a failed put gives the caller no sign.
 */
package app.cache;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Small string cache kept as one file per key in the app's cache directory.
 */
public class DiskCache {
    /**
     * Created lazily by get and then shared for the life of the process.
     */
    public static DiskCache instance;

    public final CacheManager manager;

    public DiskCache(File cacheDir) {
        this.manager = new CacheManager(cacheDir);
    }

    public static synchronized DiskCache get(Context context) {
        if (instance == null) {
            // Only the resolved directory is kept, so the singleton holds no context at all.
            instance = new DiskCache(new File(context.getApplicationContext().getCacheDir(), "disk_cache"));
        }
        return instance;
    }

    public void put(String key, String value) {
        File file = manager.getFile(key);
        // Creates the folder on the first write. The result of mkdirs is ignored; if the folder is
        // still missing, the write fails with an IOException that is caught below.
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or the file cannot be read.
     */
    public String getAsString(String key) {
        File file = manager.getFile(key);
        // A missing file means no entry, which is different from an empty string stored under the
        // key.
        if (!file.exists()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return builder.toString();
    }

    public static class CacheManager {
        public final File cacheDir;

        public CacheManager(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        public File getFile(String key) {
            // The key is used as a relative path exactly as given, so a key containing separators
            // lands in a subfolder, which put's mkdirs then creates.
            return new File(cacheDir, key);
        }
    }
}
