package app.util2;

import android.os.Environment;
import android.os.StatFs;

import com.prirarix.baselib.BaseApplication;

import java.io.File;

public class StorageUtils {

    /**
     * When true, the primary external storage is used; otherwise the USB and external paths from
     * StoragePaths are used.
     */
    public static boolean useExternal = true;

    public static boolean isStorageAvailable() {
        if (useExternal) {
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } else {
            StoragePaths paths = StoragePaths.getInstance();
            return !paths.usbPaths.isEmpty() || !paths.externalPaths.isEmpty();
        }
    }

    public static String getLogDirectory() {
        File file = BaseApplication.instance.getExternalFilesDir("adb-log");
        // An empty string means the app-specific external directory is unavailable.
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
        if (isStorageAvailable()) {
            StatFs statFs = new StatFs(getStoragePath());
            long blockSize = statFs.getBlockSize();
            long allBlockCount = statFs.getBlockCount();
            long availableBlockCount = statFs.getAvailableBlocks();

            // Block size cancels out, leaving available blocks divided by total blocks.
            float ratio = (float) (availableBlockCount * blockSize) / (allBlockCount * blockSize);
            // Storage counts as low when under 2% of it is free, for example 1 GB free out of 64
            // GB.
            if (ratio < 0.02) {
                result = true;
            }
        }
        return result;
    }

}
