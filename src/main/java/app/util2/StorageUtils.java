/*
 * Locates storage for the app. isStorageAvailable and getStoragePath use shared external storage
 * while useExternal is true, and StoragePaths otherwise. getLogDirectory gives the directory
 * AppLogger writes to, and isStorageLow checks free space on the storage path. copyDirectory moves
 * a directory tree, and getConfigDir builds a config path under the storage path from manifest
 * meta-data.
 */
package app.util2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.prirarix.baselib.BaseApplication;

import java.io.File;

public class StorageUtils {

    /**
     * Selects the source for isStorageAvailable and getStoragePath; true by default.
     */
    public static boolean useExternal = true;

    public static boolean isStorageAvailable() {
        if (useExternal) {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } else {
            StoragePaths paths = StoragePaths.getInstance();
            // Counts as available when StoragePaths lists at least one USB or external path.
            return !paths.usbPaths.isEmpty() || !paths.externalPaths.isEmpty();
        }
    }

    public static String getLogDirectory() {
        File file = BaseApplication.instance.getExternalFilesDir("adb-log");
        // Returns an empty string when app external storage is unavailable; AppLogger then finds
        // no directory and skips file output.
        return file != null ? file.getAbsolutePath() : "";
    }

    public static String getStoragePath() {
        if (useExternal) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            StoragePaths paths = StoragePaths.getInstance();
            return paths.storagePath;
        }
    }


    // 判断存储空间是否不足
    public static boolean isStorageLow() {
        boolean result = false;
        // When storage is unavailable, the method reports false, not low.
        if (isStorageAvailable()) {
            StatFs statFs = new StatFs(getStoragePath());
            long blockSize = statFs.getBlockSize();
            long allBlockCount = statFs.getBlockCount();
            long availableBlockCount = statFs.getAvailableBlocks();

            // blockSize cancels out, so this is free blocks over total blocks. For example, 15,000
            // free of 1,000,000 gives 0.015, which is under the 0.02 (2%) threshold, so storage is
            // reported as low.
            float ratio = (float) (availableBlockCount * blockSize) / (allBlockCount * blockSize);
            if (ratio < 0.02) {
                result = true;
            }
        }
        return result;
    }

    // Moves the contents of source into target, then deletes source
    public static void copyDirectory(File source, File target) {
        if (!target.exists()) {
            target.mkdirs();
        }

        File[] files = source.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    copyDirectory(file, new File(target, file.getName()));
                } else {
                    File targetFile = new File(target, file.getName());
                    try {
                        // Overwrites any existing target file, and the source file is deleted only
                        // after the copy returns normally.
                        kotlin.io.FilesKt.copyTo(file, targetFile, true, kotlin.io.ConstantsKt.DEFAULT_BUFFER_SIZE);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // File.delete removes only an empty directory, so if any copy failed, the source directory
        // and its remaining files stay.
        source.delete();
    }

    public static File getConfigDir() {
        BaseApplication app = BaseApplication.instance;
        String configDomain;
        try {
            String key = "CONFIG_DOMAIN";
            // metaData is null when the manifest declares none, in which case the default is used.
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            configDomain = metaData != null ? metaData.getString(key) : null;
            if (!TextUtils.isEmpty(configDomain)) {
                // Example: meta-data "abc" gives "<storage>/abc_Whistle/local/"; missing or empty
                // meta-data gives "new_Whistle" instead.
                configDomain = configDomain + "_Whistle";
            } else {
                configDomain = "new_Whistle";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            configDomain = "new_Whistle";
        }

        String path = getStoragePath() + File.separator + configDomain
                + File.separator + "local" + File.separator;

        // The directory is not created here; callers must create it before writing into it.
        return new File(path);
    }
}
