/*
 * Scans the StorageManager volumes once, in the constructor, and sorts each mounted non-primary
 * volume into the USB list or the external list by its description, then picks storagePath.
 * getInstance creates one shared instance lazily from the application context, under the class
 * lock.
 */
package app.util2;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.prirarix.baselib.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes besides the primary one: USB drives, SD cards, and the path that
 * StorageUtils uses when the primary storage is not mounted.
 */
public class StoragePaths {
    public static StoragePaths instance;

    public final List<String> usbPaths = new ArrayList<>();
    public final List<String> externalPaths = new ArrayList<>();
    public String storagePath;

    public static synchronized StoragePaths getInstance() {
        if (instance == null) {
            instance = new StoragePaths(BaseApplication.instance);
        }
        return instance;
    }

    public StoragePaths(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null) {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // getDirectory can return null for a volume with no reachable path, so such
                // volumes are dropped along with the primary and unmounted ones.
                if (volume.isPrimary() || dir == null || !"mounted".equals(volume.getState())) {
                    continue;
                }
                String description = volume.getDescription(context);
                // A description containing "usb" in any letter case marks a USB drive. Everything
                // else, including a null description, counts as external.
                if (description != null && description.toLowerCase().contains("usb")) {
                    usbPaths.add(dir.getAbsolutePath());
                } else {
                    externalPaths.add(dir.getAbsolutePath());
                }
            }
        }
        // The order of preference is the first external volume, then the first USB volume, then
        // the app's private files directory, so storagePath always ends up set.
        if (!externalPaths.isEmpty()) {
            storagePath = externalPaths.get(0);
        } else if (!usbPaths.isEmpty()) {
            storagePath = usbPaths.get(0);
        } else {
            storagePath = context.getFilesDir().getAbsolutePath();
        }
    }
}
