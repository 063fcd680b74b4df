/*
 * Keeps a device-wide index of photos and videos grouped into albums, along with the picking
 * session built on top of it: the current selection, limits, callbacks and the screens it opened.
 * Media is read from MediaStore into albumMap by loadMedia and the query methods, and queryAlbums
 * turns that map into a list headed by a synthetic all-media album. A ContentObserver debounces
 * MediaStore changes into refreshTask, which reloads on the worker handler, drops selected items
 * that no longer exist and notifies albumListeners on the main handler. The start methods record
 * the mode, limit and callback before opening SelectPhotoActivity. tryAddImage and applyPending
 * keep selectedImages and pendingImages in step, and finishSelection closes the session.
 */
package app.album.picker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StatFs;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.platform.base.permission.PermissionUtils;
import app.util2.StorageUtils;
import app.widget.BottomToast;
import app.notice.ui.BottomMenuPopup;
import app.notice.util.AppLogger;
import app.text.TextHelper;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.baselib.view.BaseActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.album.view.SelectPhotoActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumPicker {
    public static final String TAG = "a";
    public static AlbumPicker instance;
    public ContentResolver contentResolver;
    /**
     * Shared by both media URIs; each change it reports reschedules refreshTask instead of
     * reloading directly.
     */
    public ContentObserver contentObserver;
    public Context context;
    /**
     * key是AlbumInfo中的id
     */
    public Map<String, AlbumInfo> albumMap = new HashMap<>();
    /**
     * value是文件路径，key由文件修改时间和文件大小组成
     */
    public Map<String, String> keyPathMap = new HashMap<>();
    /**
     * Long-lived listeners that refreshTask notifies with every reloaded album list, as opposed to
     * the one-shot AlbumsCallback passed to loadAlbums.
     */
    public List<AlbumsChangeListener> albumListeners = new ArrayList<>();
    /**
     * Runs on the worker handler after the observer's 500 ms delay and always forces a full
     * reload, so a refresh reflects the latest MediaStore contents.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            AppLogger.debug(AlbumPicker.TAG, "contentObserver.onChange() is called and runable is running");
            final List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
            try {
                // A failed query is only printed, which leaves albumList empty and makes the check
                // below return before any listener is called.
                albumList.addAll(queryAlbums(AlbumPicker.this, true));
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // When the list is not empty, queryAlbums has put the aggregate album at index 0, so
            // get(0) below holds every loaded image and video.
            if (albumListeners.size() == 0 || albumList.isEmpty())
                return;
            //所有有选过的，移除没有这一轮图片或者视频
            AlbumInfo allAlbum = albumList.get(0);
            if (selectedImages.size() != 0) {
                // Walks from the end so that removing index i does not shift the items still to be
                // visited.
                for (int i = selectedImages.size(); --i >= 0; ) {
                    LocalImageInfo selected = selectedImages.get(i);
                    // contains() depends on LocalImageInfo equality, so a selected item survives
                    // only if an equal bean exists in the freshly loaded aggregate image or video
                    // list.
                    if (!allAlbum.imageList.contains(selected) && !allAlbum.videoList.contains(selected)) {
                        selectedImages.remove(i);
                    }
                }
            }
            //通知list刷新
            WhistleApplication.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Listeners are called on the main handler because refreshTask itself runs on
                    // the worker thread.
                    for (int i = 0; i < albumListeners.size(); i++) {
                        albumListeners.get(i).onAlbumsChanged(albumList);
                    }
                }
            });
        }
    };
    //被选中图片容器
    public ArrayList<LocalImageInfo> selectedImages = new ArrayList<>();
    /**
     * Items added through tryAddImage since the last applyPending; applyPending uses them to undo
     * exactly those additions.
     */
    public ArrayList<LocalImageInfo> pendingImages = new ArrayList<>();
    public ImagePathCallback imageCallback;
    public ImagesCallback imagesCallback;
    /**
     * selectMode is 111 for single-image picking and 222 for multi-selection, and 0 after reset or
     * applyPending(false, ...).
     */
    public int maxSelectCount, selectMode;
    /**
     * Stays true until a source menu action runs, so dismissing the popup without choosing
     * anything reports a cancel.
     */
    public boolean resetOnDismiss = true;
    /**
     * Screens that finishActivities closes together when a selection completes.
     */
    public List<Activity> activities = new ArrayList<Activity>();
    /**
     * Sent to SelectPhotoActivity and passed by finishSelection as the isCancel argument of
     * applyPending, which decides whether pending additions are toggled back or the whole session
     * is cleared.
     */
    public boolean forZone = false;
    /**
     * 是否已经执行过第一次图片查询，在没动图片以前不需要再查询了
     */
    public boolean mediaLoaded = false;
    /**
     * 影响查询的参数
     */
    public String selectionMode = "mode_only_image";
    /**
     * Video limits checked by tryAddImage, in megabytes and seconds; 0 turns the matching check
     * off.
     */
    public int maxVideoSizeMb;
    public int maxVideoDuration;

    public AlbumPicker(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
            // Removing and reposting the task debounces bursts: changes at 0, 200 and 400 ms end
            // in a single reload at about 900 ms.
            contentObserver = new ContentObserver(WhistleApplication.instance.mainHandler) {
                @Override
                public synchronized void onChange(boolean selfChange) {
                    AppLogger.debug(TAG, "contentObserver.onChange() is called and selfChange = " + selfChange);
                    WhistleApplication.instance.workerHandler.removeCallbacks(refreshTask);
                    WhistleApplication.instance.workerHandler.postDelayed(refreshTask, 500);

                }
            };
            // The observer is registered on the images and video URIs with descendants included;
            // only changes reported under those URIs trigger refreshTask.
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, contentObserver);
            // The wrapper synchronizes single calls such as get and put; the iteration in
            // queryAlbums relies on the lock held on the picker instead.
            albumMap = Collections.synchronizedMap(albumMap);
        }
    }

    /**
     * Runs under the picker's monitor, the same lock that loadMedia and the query methods take, so
     * a reload and a read of albumMap cannot interleave.
     */
    public static List queryAlbums(AlbumPicker picker, boolean needReload) {
        List<AlbumInfo> albumList;
        synchronized (picker) {
            // 如果是准备trigger刷新数据，或者执行时候没有读过数据的，都需要读
            if (needReload || !needReload && !picker.mediaLoaded) {
                // The query methods add to existing buckets and increment their counts, so the map
                // must be emptied first or a reload would double every album.
                picker.albumMap.clear();
                picker.loadMedia();
            }
            // 汇总所有相册，生成全部照片相册并放在首位
            AlbumInfo allAlbum = new AlbumInfo();
            // The aggregate album gets the fixed id "recent_list" and is inserted at index 0; the
            // other albums follow in HashMap iteration order, which is not defined.
            allAlbum.albumName = picker.context.getString(R.string.all_photo);
            allAlbum.id = "recent_list";
            albumList = new ArrayList<>();
            for (Map.Entry<String, AlbumInfo> entry : picker.albumMap.entrySet()) {
                albumList.add(entry.getValue());
                allAlbum.imageList.addAll(entry.getValue().imageList);
                allAlbum.videoList.addAll(entry.getValue().videoList);
            }
            // count and videoCount of the aggregate are the sizes of the merged lists, e.g.
            // buckets with 3 and 5 images give 8.
            allAlbum.count = allAlbum.imageList.size();
            allAlbum.videoCount = allAlbum.videoList.size();
            // Sorting relies on the natural ordering that LocalImageInfo defines.
            Collections.sort(allAlbum.imageList);
            Collections.sort(allAlbum.videoList);
            albumList.add(0, allAlbum);
        }
        return albumList;
    }

    /**
     * Unknown selectionMode strings fall through to the image-only branch. In "mode_both", images
     * and videos land in the same AlbumInfo when they share a BUCKET_ID.
     */
    public final synchronized void loadMedia() {
        switch (selectionMode) {
            case "mode_both":
                queryImages();
                queryVideos();
                break;
            case "mode_only_video":
                queryVideos();
                break;
            case "mode_only_image":
            default:
                queryImages();
                break;
        }
        // Marks the cache as filled so queryAlbums(picker, false) can reuse albumMap without
        // querying again.
        mediaLoaded = true;
    }

    /**
     * Reads every external image with no filter or sort order, adding one LocalImageInfo of
     * fileType 1 per row into the bucket that BUCKET_ID names.
     */
    public final synchronized void queryImages() {
        String[] STORE_IMAGES = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED
        };
        Cursor cursor = contentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        STORE_IMAGES, null, null, null);
        // A null cursor from the provider leaves albumMap unchanged for this media type.
        if (cursor == null) {
            return;
        }
        // moveToFirst both skips an empty result and positions the cursor for the do-while loop.
        if (cursor.moveToFirst()) {
            // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
            // missing.
            int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoAlbumIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int photoIDIndex2 = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID);
            int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            int albumNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            do {
                String _id = cursor.getString(photoIDIndex);
                String path = cursor.getString(photoPathIndex);
                String name = cursor.getString(photoNameIndex);
                String title = cursor.getString(photoTitleIndex);
                String _size = cursor.getString(photoSizeIndex);
                String bucketName = cursor.getString(albumNameIndex);
                String id = cursor.getString(photoAlbumIndex);
                String picasaId = cursor.getString(photoIDIndex2);
                String dateModified = cursor.getString(dateModifiedIndex);
                // The first row seen for a bucket creates its AlbumInfo and takes the bucket's
                // display name.
                AlbumInfo item = albumMap.get(id);
                if (item == null) {
                    item = new AlbumInfo();
                    item.id = id;
                    albumMap.put(id, item);
                    item.albumName = bucketName;
                }
                item.count++;
                LocalImageInfo bean = new LocalImageInfo();
                bean.setFileType(1);
                bean.imageId = _id;
                bean.imagePath = path;
                bean.dateModified = dateModified;
                // Selection is matched by LocalImageInfo equality, so an item chosen before a
                // reload is recognised in the fresh bean.
                bean.isSelected = this.selectedImages.contains(bean);
                item.imageList.add(bean);
                // Replacing the old entry at the same index makes selectedImages hold the newly
                // loaded objects while keeping the order in which they were picked.
                if (bean.isSelected) {
                    int index = this.selectedImages.indexOf(bean);
                    this.selectedImages.remove(index);
                    this.selectedImages.add(index, bean);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverses every album in the map, so each imageList ends in the opposite of the
        // provider's row order.
        Iterator<Map.Entry<String, AlbumInfo>> it = albumMap.entrySet().iterator();
        while (it.hasNext()) {
            Collections.reverse(it.next().getValue().imageList);
        }
    }

    /**
     * Does the same as queryImages for external videos, creating fileType 2 beans in videoList and
     * counting them in videoCount.
     */
    public final synchronized void queryVideos() {
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION
        };
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver
                .query(uri, projection, null, null, null);
        if (cursor == null) {
            return;
        }
        int photoIDIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        int photoAlbumIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
        int photoPathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int photoNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int photoTitleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
        int photoSizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        int albumNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // A fresh cursor starts before the first row, so moveToNext alone walks every row and ends
        // at once when there are none.
        while (cursor.moveToNext()) {
            String _id = cursor.getString(photoIDIndex);
            String path = cursor.getString(photoPathIndex);
            String name = cursor.getString(photoNameIndex);
            String title = cursor.getString(photoTitleIndex);
            String _size = cursor.getString(photoSizeIndex);
            String bucketName = cursor.getString(albumNameIndex);
            String id = cursor.getString(photoAlbumIndex);
            String dateModified = cursor.getString(dateModifiedIndex);
            // MediaStore reports DURATION in milliseconds; tryAddImage divides by 1000 to compare
            // against maxVideoDuration in seconds.
            long videoDuration = cursor.getLong(durationIndex);
            AlbumInfo item = albumMap.get(id);
            if (item == null) {
                item = new AlbumInfo();
                item.id = id;
                albumMap.put(id, item);
                item.albumName = bucketName;
            }
            item.videoCount++;
            LocalImageInfo bean = new LocalImageInfo();
            bean.setFileType(2);
            bean.imageId = _id;
            bean.imagePath = path;
            bean.dateModified = dateModified;
            bean.videoTime = videoDuration;
            // Matched and swapped into selectedImages the same way as images, which keeps video
            // selections across reloads.
            bean.isSelected = this.selectedImages.contains(bean);
            item.videoList.add(bean);
            if (bean.isSelected) {
                int index = this.selectedImages.indexOf(bean);
                this.selectedImages.remove(index);
                this.selectedImages.add(index, bean);
            }
        }
        cursor.close();
        // Only videoList is reversed here, so in "mode_both" the image lists are not flipped a
        // second time.
        Iterator<Map.Entry<String, AlbumInfo>> it = albumMap.entrySet().iterator();
        while (it.hasNext()) {
            Collections.reverse(it.next().getValue().videoList);
        }
        mediaLoaded = true;
    }

    /**
     * Null entries are skipped; the list itself is left as it is.
     */
    public final void finishActivities() {
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i) != null) {
                activities.get(i).finish();
            }
        }
    }

    /**
     * Each call starts a new thread. The callback runs on the main handler with whatever was
     * loaded, and gets an empty list if the query threw.
     */
    public void loadAlbums(final boolean needReload, final AlbumsCallback callback) {
        new Thread() {
            @Override
            public void run() {
                final List<AlbumInfo> albumList = new ArrayList<>();
                try {
                    albumList.addAll(queryAlbums(AlbumPicker.this, needReload));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                WhistleApplication.instance.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAlbumsChanged(albumList);
                    }
                });
            }
        }.start();
    }

    /**
     * Reverse lookup for keys made by buildPathKey; returns null for a key that was never built.
     */
    public String getPathForKey(String key) {
        return keyPathMap.get(key);
    }

    public int getSelectedCount() {
        return selectedImages.size();
    }

    /**
     * 拍照
     */
    public final void takePhoto(final BaseActivity activity, final ImagePathCallback callback) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置uri
        final File photoFile;
        // The photo goes to DCIM/Camera under the storage path and is named IMG_ plus the capture
        // time in yyyyMMdd_HHmmss, plus .jpg.
        if (StorageUtils.isStorageAvailable()) {
            File path = new File(StorageUtils.getStoragePath() + "/DCIM/Camera");
            path.mkdirs();
            if (path.exists()) {
                photoFile = new File(TextHelper.appendFourStrings(new StringBuilder(path.getPath()), File.separator, "IMG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg"));
            } else {
                // Free space is the share of available blocks in all blocks, e.g. 150 of 10000
                // blocks gives 0.015, below the 2% threshold, so the storage-full toast is shown.
                StatFs statFs = new StatFs(StorageUtils.getStoragePath());
                long blocSize = statFs.getBlockSize();
                long totalBlocks = statFs.getBlockCount();
                float percent = (float) (statFs.getAvailableBlocks() * blocSize) / (totalBlocks * blocSize);
                if (percent < 0.02) {
                    BottomToast.prepare(WhistleApplication.instance.getString(R.string.storage_is_full), Toast.LENGTH_SHORT).show();
                    photoFile = null;
                } else {
                    boolean mkdirResult = path.mkdirs();
                    if (!mkdirResult) {
                        AppLogger.debug("MediaUtils", "failed to create directory");
                        photoFile = null;
                    } else {
                        photoFile = new File(TextHelper.appendFourStrings(new StringBuilder(path.getPath()), File.separator, "IMG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg"));
                    }
                }
            }
        } else {
            photoFile = null;
            BottomToast.prepare(WhistleApplication.instance.getString(R.string.sdcard_not_found), Toast.LENGTH_SHORT).show();
        }
        // If no file could be prepared or no Uri comes back, the method returns without starting
        // the camera and without calling the callback.
        Uri photoUri = WhistleUtils.getFileUri(activity, photoFile);
        if (photoUri == null) return;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 101 is checked again in the listener, which is how the result is matched to
        // this capture.
        activity.startActivityForResult(intent, 101, new PreferenceManager.OnActivityResultListener() {

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 101) {
                    if (resultCode == Activity.RESULT_OK) {
                        // The callback gets the path chosen before the camera started, because
                        // EXTRA_OUTPUT made the camera write to that file.
                        callback.onImagePathSelected(false, photoFile.getPath());
                        // Scanning adds the new file to MediaStore, which in turn fires the
                        // content observer and refreshes the albums.
                        MediaScannerConnection.scanFile(context, new String[]{photoFile.getPath()}, new String[]{"image/png", "image/jpeg", "image/gif", "image/bmp", "image/*"}, null);
                    } else {
                        callback.onImagePathSelected(true, null);
                    }
                    activity.overridePendingTransition(R.anim.act_no_anim, R.anim.act_bottom_out);
                }
                // Returning true reports the result as handled for any request code.
                return true;
            }
        });
        activity.overridePendingTransition(R.anim.act_bottom_in, R.anim.act_no_anim);
    }

    /**
     * The key is built from the file's modification time, an underscore and its length, e.g. time
     * 5000 and 2048 bytes give "5000_2048"; an empty path gives "".
     */
    public String buildPathKey(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        final File file = new File(path);
        // File.lastModified is 0 when the file is missing or unreadable, and the key then falls
        // back to the calling thread's CPU time in milliseconds.
        long fileTime = file.lastModified();
        final String key = TextHelper.concatToBuilder(String.valueOf(fileTime == 0 ? SystemClock.currentThreadTimeMillis() : fileTime), "_").append(file.length()).toString();
        // When two paths produce the same key, the first path stored is the one getPathForKey
        // returns.
        if (!keyPathMap.containsKey(key)) {
            keyPathMap.put(key, path);
        }
        return key;
    }

    /**
     * Closes the picking screens first, then applies the pending additions and reports the result
     * to whichever callback matches the mode.
     */
    public void finishSelection() {
        finishActivities();
        // The callbacks are copied first because applyPending(false, ...) sets both fields to
        // null.
        ImagePathCallback tempImageCallback = imageCallback;
        ImagesCallback tempImagesCallback = imagesCallback;
        applyPending(forZone, true);
        if (selectMode == 111) {
            if (tempImageCallback != null) {
                tempImageCallback.onImagePathSelected(true, null);
            }
        } else if (tempImagesCallback != null) {
            tempImagesCallback.onImagesSelected(true, selectedImages);
        }
    }

    /**
     * Returns the session fields to their defaults; the loaded albums, mediaLoaded and the
     * activity list are left as they are.
     */
    public void reset() {
        imageCallback = null;
        imagesCallback = null;
        selectedImages.clear();
        pendingImages.clear();
        maxSelectCount = 0;
        selectMode = 0;
        selectionMode = "mode_only_image";
        maxVideoSizeMb = 0;
        maxVideoDuration = 0;
        forZone = false;
    }

    /**
     * With isCancel and result both true, every pending item is toggled: pending [A] against
     * selected [X, A] leaves [X], and a pending item no longer selected is added back. With
     * isCancel false, the selection, callbacks, limit and mode are all cleared.
     */
    public void applyPending(boolean isCancel, boolean result) {
        if (isCancel) {
            if (result) {
                for (LocalImageInfo info : pendingImages) {
                    if (selectedImages.contains(info)) {
                        selectedImages.remove(info);
                    } else {
                        selectedImages.add(info);
                    }
                }
            }
        } else {
            imageCallback = null;
            imagesCallback = null;
            selectedImages.clear();
            maxSelectCount = 0;
            selectMode = 0;
        }
        // Pending items are cleared in every branch, so a second call toggles nothing.
        pendingImages.clear();
    }

    public void selectImages(Activity activity, int maxSelectCount, ImagesCallback callback) {
        startSelectActivity(activity, maxSelectCount, false, null, callback);
    }

    /**
     * Records the limit, the callback and mode 222 before the activity starts, because
     * SelectPhotoActivity works with this shared state while it is open.
     */
    public void startSelectActivity(Activity activity, int maxSelectCount, boolean forZone, int[] completeBtnTextIds, ImagesCallback callback) {
        this.forZone = forZone;
        this.maxSelectCount = maxSelectCount;
        this.imagesCallback = callback;
        selectMode = 222;
        final Intent intent = new Intent();
        intent.putExtra("select_mode", 222);
        intent.putExtra("is_for_zone", forZone);
        intent.putExtra("completeBtnTextId", completeBtnTextIds);
        intent.putExtra("key_select_mode", selectionMode);
        intent.setClass(context, SelectPhotoActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Adds an item to both selectedImages and pendingImages only when it passes the count limit
     * and the type-specific size and duration limits; each rejection shows its own toast and
     * returns false.
     */
    public boolean tryAddImage(LocalImageInfo info) {
        // With maxSelectCount still 0, as after reset, every add is refused.
        if (selectedImages.size() >= maxSelectCount) {
            showLimitNotice();
            return false;
        }
        File file = new File(info.imagePath);
        // Images are capped at 20 MB, i.e. 20 * 1024 * 1024 = 20971520 bytes; File.length() is 0
        // for a missing file, so such a file passes this check.
        if (1 == info.fileType && file.length() > 20971520L) {
            TextHelper.showToast(context, R.string.notice_img_size_limit_20m, Toast.LENGTH_SHORT);
            return false;
        }
        if (2 == info.fileType) {
            // Duration is cut to whole seconds, so with a limit of 60 a 60900 ms video gives 60
            // and is accepted, while 61000 ms gives 61 and is refused.
            if (maxVideoDuration != 0 && info.videoTime / 1000 > maxVideoDuration) {
                BottomToast.prepare(context.getString(R.string.video_time_limit_s, maxVideoDuration), Toast.LENGTH_SHORT).show();
                return false;
            }
            // Megabytes are turned into bytes in int arithmetic, e.g. 50 gives 52428800.
            if (maxVideoSizeMb != 0 && file.length() > maxVideoSizeMb * 1024 * 1024) {
                BottomToast.prepare(context.getString(R.string.video_size_limit_m, maxVideoSizeMb), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (selectedImages.size() < maxSelectCount) {
            selectedImages.add(info);
            pendingImages.add(info);
            return true;
        }
        showLimitNotice();
        return false;
    }

    /**
     * Sets single mode, 111, with a limit of 1, so finishSelection reports through imageCallback.
     */
    public void startSingleSelect(Activity activity, boolean canTakePhone, int singleMaxSize, ImagePathCallback callback) {
        this.imageCallback = callback;
        selectMode = 111;
        maxSelectCount = 1;
        Intent intent = new Intent();
        intent.setClass(context, SelectPhotoActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("select_mode", 111);
        intent.putExtra("need_take_phone", canTakePhone);
        intent.putExtra("can_rechoose", false);
        intent.putExtra("key_single_image_limit_size", singleMaxSize);
        activity.startActivity(intent);
    }

    /**
     * Picks the message that fits selectionMode, with maxSelectCount filled in; unknown modes get
     * the image message.
     */
    public final void showLimitNotice() {
        switch (selectionMode) {
            case "mode_only_video":
                BottomToast.prepare(context.getString(R.string.select_video_limit_count, maxSelectCount), Toast.LENGTH_SHORT).show();
                break;
            case "mode_both":
                BottomToast.prepare(context.getString(R.string.select_video_image_limit_count, maxSelectCount), Toast.LENGTH_SHORT).show();
                break;
            case "mode_only_image":
            default:
                BottomToast.prepare(context.getString(R.string.notice_pic_limit_count, maxSelectCount), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * One-shot result for loadAlbums, delivered on the main handler.
     */
    public interface AlbumsCallback {
        void onAlbumsChanged(List<AlbumInfo> albumList);
    }

    /**
     * Shows a bottom menu whose first entry picks from the album and whose second takes a photo.
     * The menu texts and the click actions are built in the same order, so each action sits at the
     * same index as its text. Every outcome reaches callback, as "album" or "camera", with null
     * for a cancel.
     */
    public void showSourcePicker(final BaseActivity activity, final int maxSelectCount,
                                 final int singleMaxSize, final SourceCallback callback) {
        resetOnDismiss = true;
        // The album actions below read this field, so multi-selection started from here always
        // runs with forZone true.
        forZone = true;
        AlbumPicker.this.maxSelectCount = maxSelectCount;

        final ArrayList<String> menuTexts = new ArrayList<>();
        menuTexts.add(activity.getString(R.string.mobileAlbumSelect));
        menuTexts.add(activity.getString(R.string.cameraSelect));

        ArrayList<View.OnClickListener> actions = new ArrayList<>();
        // With storage permission already granted, picking starts at once; otherwise it starts
        // from onGranted after the request.
        actions.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (PermissionUtils.hasPermissions(activity, storagePermissions)) {
                    // Cleared before the picker opens, so the dismiss that follows does not report
                    // a cancel on top of the real result.
                    resetOnDismiss = false;
                    // A limit of 1 uses single-image mode and wraps the returned path in a
                    // one-item list, so callers always get an ArrayList of LocalImageInfo.
                    if (maxSelectCount != 1) {
                        startSelectActivity(activity, maxSelectCount, forZone, null, new ImagesCallback() {
                            @Override
                            public void onImagesSelected(boolean isCancel, ArrayList<LocalImageInfo> recalledImages) {
                                callback.onSourceSelected("album", isCancel ? null : recalledImages);
                            }
                        });
                    } else {
                        startSingleSelect(activity, true, singleMaxSize, new ImagePathCallback() {
                            @Override
                            public void onImagePathSelected(boolean isCancel, String recalledImagePath) {
                                if (!isCancel) {
                                    ArrayList<LocalImageInfo> recalledImages = new ArrayList<LocalImageInfo>();
                                    LocalImageInfo imageInfo = new LocalImageInfo();
                                    imageInfo.imagePath = recalledImagePath;
                                    recalledImages.add(imageInfo);
                                    callback.onSourceSelected("album", recalledImages);
                                } else {
                                    callback.onSourceSelected("album", null);
                                }
                            }
                        });
                    }
                } else {
                    // After the grant, this branch does the same as the one above.
                    activity.requestPermission(storagePermissions, new PermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            resetOnDismiss = false;
                            if (maxSelectCount != 1) {
                                startSelectActivity(activity, maxSelectCount, forZone, null, new ImagesCallback() {
                                    @Override
                                    public void onImagesSelected(boolean isCancel, ArrayList<LocalImageInfo> recalledImages) {
                                        callback.onSourceSelected("album", isCancel ? null : recalledImages);
                                    }
                                });
                            } else {
                                startSingleSelect(activity, true, singleMaxSize, new ImagePathCallback() {
                                    @Override
                                    public void onImagePathSelected(boolean isCancel, String recalledImagePath) {
                                        if (!isCancel) {
                                            ArrayList<LocalImageInfo> recalledImages = new ArrayList<LocalImageInfo>();
                                            LocalImageInfo imageInfo = new LocalImageInfo();
                                            imageInfo.imagePath = recalledImagePath;
                                            recalledImages.add(imageInfo);
                                            callback.onSourceSelected("album", recalledImages);
                                        } else {
                                            callback.onSourceSelected("album", null);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
        // Camera entry: asks for camera permission, then takes a photo through takePhoto.
        actions.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetOnDismiss = false;
                requestCameraPermission(activity, new ImagePathCallback() {
                    @Override
                    public void onImagePathSelected(boolean isCancel, String path) {
                        if (!isCancel) {
                            LocalImageInfo takenImage = new LocalImageInfo();
                            // The modification time is the capture time in milliseconds, kept as a
                            // string like the values read from MediaStore.
                            takenImage.dateModified = System.currentTimeMillis() + "";
                            takenImage.imagePath = path;
                            takenImage.isSelected = true;
                            // The photo goes through the same limits as album picks; if
                            // tryAddImage refuses it, the current selection is still reported.
                            tryAddImage(takenImage);
                            // Taken out of pendingImages so a later applyPending does not toggle
                            // the photo back out of the selection.
                            pendingImages.remove(takenImage);
                            // The whole current selection is passed, not just the new photo.
                            callback.onSourceSelected("camera", selectedImages);
                        } else {
                            callback.onSourceSelected("camera", null);
                        }
                    }
                });
            }
        });

        BottomMenuPopup pop = new BottomMenuPopup(activity, menuTexts, actions);
        pop.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only a dismiss with neither action started reaches the caller, reported as a
                // cancelled "album" pick.
                if (resetOnDismiss) {
                    callback.onSourceSelected("album", null);
                }
            }
        });
    }

    /**
     * Grant leads to takePhoto, while denial and "never ask again" both report a cancel with a
     * null path, so the caller always gets an answer.
     */
    public void requestCameraPermission(final BaseActivity activity, final ImagePathCallback callback) {
        activity.requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                takePhoto(activity, callback);
            }

            @Override
            public void onDenied(Context context, List<String> permissions) {
                super.onDenied(context, permissions);
                callback.onImagePathSelected(true, null);
            }

            // The callback runs before the base handling, whose return value is passed back
            // unchanged.
            @Override
            public boolean onNeverAsk(List<String> permissions) {
                callback.onImagePathSelected(true, null);
                return super.onNeverAsk(permissions);
            }
        });
    }

    public interface SourceCallback {
        /**
         * @param source         "album" 或 "camera"
         * @param recalledImages 选中的图片，取消时为null
         */
        void onSourceSelected(String source, ArrayList<LocalImageInfo> recalledImages);
    }

    /**
     * isCancel true comes with a null path, both from the permission handlers and from a camera
     * result other than RESULT_OK.
     */
    public interface ImagePathCallback {
        void onImagePathSelected(boolean isCancel, String recalledImagePath);
    }

    /**
     * Used for multi-selection through imagesCallback and invoked from finishSelection.
     */
    public interface ImagesCallback {
        void onImagesSelected(boolean isCancel, ArrayList<LocalImageInfo> recalledImages);
    }

    /**
     * Registered in albumListeners and called on the main handler after every debounced MediaStore
     * refresh.
     */
    public interface AlbumsChangeListener {
        void onAlbumsChanged(List<AlbumInfo> albumList);
    }
}
