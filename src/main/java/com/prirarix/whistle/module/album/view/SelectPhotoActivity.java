/*
 * Shows one album from the shared AlbumPicker as a three-column grid, listing the album's videos
 * before its images, and lets the user pick one item (mode 111) or several. onCreate reads the
 * intent extras, registers a change listener with the picker and loads the album at `position`.
 * The title-bar right button opens AlbumListActivity (request 10000), which returns a new position
 * that reloads the grid. The preview button opens AlbumPreviewActivity (request 10001). Selection
 * state is kept in the picker's selectedImages and pendingImages and in each item's isSelected
 * flag. The activity adds itself to the picker's activities so finishActivities can close it, and
 * removes itself and its listener in onDestroy.
 */
package com.prirarix.whistle.module.album.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.widget.BottomToast;
import app.notice.ui.BaseListAdapter;
import app.notice.ui.ViewHolders;
import app.album.picker.AlbumPicker;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.notice.util.UiUtils;
import app.text.TextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends IphoneTitleBarActivity {

    public static final String TAG = SelectPhotoActivity.class.getSimpleName();

    public TextView previewView;

    public AlbumPicker albumManager;

    public ImageAdapter adapter;

    public GridView gridView;

    public WhistleLoadingView loadingView;

    /**
     * Set once in onCreate from the picker's maxSelectCount and used as the second format argument
     * of the finish-button text.
     */
    public String maxCountText;

    /**
     * Index into the album list handed to each AlbumPicker callback; it must be below that list's
     * size or get(position) throws.
     */
    public int position;

    /**
     * Finish-button text while nothing is selected; it is replaced by the first entry of the
     * "completeBtnTextId" extra when that extra is present.
     */
    public int completeTextId = R.string.ok;

    /**
     * Format string for the finish button once something is selected, filled with the selected
     * count and maxCountText.
     */
    public int finishTextId = R.string.finish_count;

    public TextView mFinishSelectTv;

    public int selectMode;

    //是否可以重新选择
    public boolean canRechoose;

    public boolean needTakePhoto;

    /**
     * The adapter holds this same list instance, so callers clear or fill it in place and then
     * call updateGrid rather than replacing it.
     */
    public List<LocalImageInfo> imageList = new ArrayList<LocalImageInfo>();

    /**
     * The camera tile is offered only while this equals "recent_list"; each album load overwrites
     * it with the loaded album's id.
     */
    public String albumId = "recent_list";

    /**
     * Runs when the picker reports changed albums: it rebuilds imageList from the album at the
     * current position and refreshes both the grid and the buttons, because selection counts may
     * have changed too.
     */
    public AlbumPicker.AlbumsChangeListener albumListener = new AlbumPicker.AlbumsChangeListener() {

        @Override
        public void onAlbumsChanged(List<AlbumInfo> albumInfos) {
            imageList.clear();
            AlbumInfo albumInfo = albumInfos.get(position);
            albumId = albumInfo.id;
            imageList.addAll(albumInfo.videoList);
            imageList.addAll(albumInfo.imageList);
            updateGrid();
            updateButtons();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        setIphoneTitle(R.string.photo);

        albumManager = application.albumPicker;
        // Captured once here, so a later change to maxSelectCount is not reflected in the button
        // text.
        maxCountText = String.valueOf(albumManager.maxSelectCount);
        albumManager.albumListeners.add(albumListener);

        position = getIntent().getIntExtra("position", 0);
        // 222 is used when the caller passes no mode; only the value 111 changes behaviour in this
        // class.
        selectMode = getIntent().getIntExtra("select_mode", 222);
        canRechoose = getIntent().getBooleanExtra("can_rechoose", false);
        needTakePhoto = getIntent().getBooleanExtra("need_take_phone", true);

        // When supplied, the array needs at least two entries: [0] replaces completeTextId and [1]
        // replaces finishTextId.
        int[] completeTextIds = getIntent().getIntArrayExtra("completeBtnTextId");
        if (completeTextIds != null) {
            completeTextId = completeTextIds[0];
            finishTextId = completeTextIds[1];
        }
        // 单选模式下隐藏底部按钮栏
        if (selectMode == 111) {
            findViewById(R.id.button_panel).setVisibility(View.GONE);
        }

        previewView = (TextView) findViewById(R.id.preview_selected);
        previewView.setText(getString(R.string.preview));
        previewView.setEnabled(false);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent previewIntent = new Intent(SelectPhotoActivity.this,
                        AlbumPreviewActivity.class);
                previewIntent.putExtra("previewType", AlbumPreviewActivity.PreviewType.LOCALALBUM.getValue());
                // The result is handled in onActivityResult under request code 10001, which
                // redraws the grid so selection marks changed in preview show up.
                startActivityForResult(previewIntent, 10001);
            }
        });

        mFinishSelectTv = (TextView) findViewById(R.id.finish_select);
        mFinishSelectTv.setText(getString(completeTextId));
        mFinishSelectTv.setEnabled(false);
        mFinishSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the picker's registered screens first and then hands the full
                // selectedImages list to imagesCallback, if one is set.
                albumManager.finishActivities();
                AlbumPicker.ImagesCallback selectionCallback = albumManager.imagesCallback;
                if (selectionCallback != null) {
                    selectionCallback.onImagesSelected(false, albumManager.selectedImages);
                }
                albumManager.applyPending(albumManager.forZone, false);
            }
        });

        gridView = (GridView) findViewById(R.id.select_photo_gridview);
        gridView.setSelector(new ColorDrawable(0));
        // 每行三列
        int width = (int) ((UiUtils.getScreenSize(this).x - gridView.getHorizontalSpacing()
                * 2) / 3.0F);
        // Each cell is a third of the screen width after removing two gaps; for example, a width
        // of 1080 with spacing 6 gives (1080 - 12) / 3 = 356 pixels per square cell.
        adapter = new ImageAdapter(SelectPhotoActivity.this, imageList, width, needTakePhoto);
        gridView.setAdapter(adapter);

        loadingView = getAnanLoadingView();
        loadingView.setEmptyWording(R.string.image_is_null);
        loadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
        // imageList is normally still empty here because loading starts below, so the empty state
        // shows until a load callback fills the list.
        if (imageList.isEmpty()) {
            loadingView.setState(0);
        } else {
            loadingView.reset();
        }
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading is paused while the grid scrolls and resumed once it is idle, so
                // bitmaps are fetched only for cells that stop on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoaderUtils.resumeImageLoader();
                } else {
                    ImageLoaderUtils.pauseImageLoader();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // Unlike albumListener, this callback does not call updateButtons; onResume takes care of
        // the buttons.
        albumManager.loadAlbums(true, new AlbumPicker.AlbumsCallback() {

            @Override
            public void onAlbumsChanged(List<AlbumInfo> albumInfos) {
                AppLogger.debug(TAG, "on create get image bucket list");
                imageList.clear();
                AlbumInfo albumInfo = albumInfos.get(position);
                albumId = albumInfo.id;
                imageList.addAll(albumInfo.videoList);
                imageList.addAll(albumInfo.imageList);
                updateGrid();
            }
        });

        // Registering lets albumManager.finishActivities close this screen together with the rest
        // of the picker flow.
        albumManager.activities.add(this);
    }

    @Override
    public View createLeftView() {
        View leftView = generateTextLeftView(R.string.cancel);
        leftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With canRechoose set, cancel finishes and resets the picker only when forZone is
                // false; with forZone true the tap has no effect. Without canRechoose,
                // finishSelection is called.
                if (canRechoose) {
                    if (!albumManager.forZone) {
                        albumManager.finishActivities();
                        albumManager.reset();
                    }
                } else {
                    albumManager.finishSelection();
                }
            }
        });
        return leftView;
    }

    @Override
    public View createRightView() {
        View rightView = generateTextLeftView(R.string.add_activity_albumSelect);
        rightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SelectPhotoActivity.this, AlbumListActivity.class);
                startActivityForResult(intent, 10000);

            }
        });
        return rightView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Assumes the album list returns a non-null Intent carrying the chosen "position". The
        // list is cleared before the asynchronous reload so stale items are not kept.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            position = data.getIntExtra("position", 0);
            imageList.clear();
            // Unlike the onCreate load, this passes false as the first argument; albumId is
            // updated inside the callback, so the camera tile follows the newly chosen album.
            albumManager.loadAlbums(false, new AlbumPicker.AlbumsCallback() {

                @Override
                public void onAlbumsChanged(List<AlbumInfo> albumInfos) {
                    AlbumInfo albumInfo = albumInfos.get(position);
                    albumId = albumInfo.id;
                    imageList.addAll(albumInfo.videoList);
                    imageList.addAll(albumInfo.imageList);
                    updateGrid();
                    AppLogger.debug(TAG, "on activity result, notify data set changed");
                }
            });
        }
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            updateGrid();
        }
    }

    public final void updateGrid() {
        AppLogger.debug(TAG, "notify data set changed");
        // Swaps between the empty-state view and the grid, then notifies the adapter, which also
        // recomputes whether the camera tile shows.
        if (imageList.isEmpty()) {
            loadingView.setState(0);
        } else {
            loadingView.reset();
        }
        adapter.notifyDataSetChanged();
    }

    public final void updateButtons() {
        // Both buttons are disabled at zero selections; otherwise, with 3 of 9 selected for
        // example, the finish text is finishTextId formatted with "3" and "9".
        if (albumManager.getSelectedCount() == 0) {
            previewView.setText(getString(R.string.preview));
            mFinishSelectTv.setText(getString(completeTextId));
            previewView.setEnabled(false);
            mFinishSelectTv.setEnabled(false);
        } else {
            previewView.setText(getString(R.string.preview_count));
            mFinishSelectTv.setText(getString(finishTextId, "" + albumManager.getSelectedCount(), maxCountText));
            previewView.setEnabled(true);
            mFinishSelectTv.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener and the activity reference stops the shared picker from calling
        // back into or finishing a destroyed screen.
        if (albumManager != null) {
            albumManager.albumListeners.remove(albumListener);
            albumManager.activities.remove(this);
        }
    }

    /**
     * Binds grid cells over the activity's imageList; when the camera tile is shown it occupies
     * position 0 and every media item shifts down by one.
     */
    public class ImageAdapter extends BaseListAdapter<LocalImageInfo> {

        public int itemSize;

        //是否显示拍照按钮
        public boolean allowCamera;

        public boolean showCameraItem;

        public ImageAdapter(Context context, List<LocalImageInfo> items, int width,
                            boolean allowCamera) {
            super(context, items, R.layout.image_grid_item);
            itemSize = width;
            this.allowCamera = allowCamera;
            // Computed from albumId as it is at construction time, and computed again in
            // notifyDataSetChanged because albumId changes after each load.
            showCameraItem = allowCamera && "recent_list".equals(albumId);
        }

        // 显示拍照入口时多出第一项
        @Override
        public int getCount() {
            // For example, 10 media items with the camera tile gives 11 cells.
            return showCameraItem ? items.size() + 1 : items.size();
        }

        @Override
        public void bindView(final int position, View convertView, ViewHolders.ViewHolder holder) {
            ImageView imageView = (ImageView) holder.findView(R.id.image_grid_item_image);
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Forces a square cell of the width computed in onCreate.
            lp.height = lp.width = itemSize;
            final ImageView isSelectedImageView = (ImageView) holder
                    .findView(R.id.image_grid_item_isselected);
            final View bgView = holder.findView(R.id.image_grid_item_bg);
            TextView videoProgressTv = (TextView) holder.findView(R.id.video_time);
            if (position == 0 && showCameraItem) {
                isSelectedImageView.setVisibility(View.GONE);
                bgView.setBackgroundResource(R.drawable.btn_album_take_photo_sel);
                bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refuses to open the camera once the selection is already at
                        // maxSelectCount, so a new shot can never push it over the limit.
                        if (albumManager.selectedImages.size() >= albumManager.maxSelectCount) {
                            albumManager.showLimitNotice();
                            return;
                        }
                        albumManager.requestCameraPermission(SelectPhotoActivity.this,
                                new AlbumPicker.ImagePathCallback() {
                            @Override
                            public void onImagePathSelected(boolean isCanceled, String imagePath) {
                                if (isCanceled) {
                                    return;
                                }

                                // The file may not exist yet, so the metadata falls back to the
                                // current time, an empty id and name, and size 0.
                                File file = new File(imagePath);
                                LocalImageInfo imageInfo = new LocalImageInfo();
                                imageInfo.isSelected = true;
                                imageInfo.dateModified = String.valueOf(file.exists() ? file
                                        .lastModified() : System.currentTimeMillis());
                                imageInfo.imageId = file.exists() ? file.getName() : "";
                                imageInfo.name = file.exists() ? file.getName() : "";
                                imageInfo.imagePath = imagePath;
                                imageInfo.size = file.exists() ? file.length() : 0L;
                                albumManager.tryAddImage(imageInfo);
                                // The new photo is inserted at index 0, just after the tile, and
                                // only if the list holds no equal entry, so a repeated callback
                                // does not add it twice.
                                if (!imageList.contains(imageInfo)) {
                                    imageList.add(0, imageInfo);
                                }
                                updateGrid();
                            }
                        });

                    }
                });
            } else {
                // Removes the tile offset; with the tile shown, grid position 1 maps to item 0.
                final LocalImageInfo item = getItem(position - (showCameraItem ? 1 : 0));

                // Local paths are wrapped in the FILE scheme so the image loader reads them from
                // disk.
                ImageLoaderUtils.displayTalkImage(imageView, ImageDownloader.Scheme.FILE
                        .wrap(item.imagePath));
                bgView.setBackgroundResource(R.drawable.album_photo_select_sel);
                isSelectedImageView.setImageResource(item.isSelected ? R.drawable.selected_photo
                        : R.drawable.unselected_photo);
                isSelectedImageView.setVisibility(selectMode != 111
                        ? View.VISIBLE : View.GONE);
                bgView.setSelected(item.isSelected);
                // Only items with fileType 2 show a duration label; videoTime is divided by 1000
                // before formatting, so 65000 becomes "65".
                if (item.fileType == 2) {
                    String temp = String.valueOf(item.videoTime / 1000L);
                    videoProgressTv.setText(CommonUtils.formatDuration(temp));
                    videoProgressTv.setVisibility(View.VISIBLE);
                } else {
                    videoProgressTv.setVisibility(View.GONE);
                }
                bgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In mode 111 a tap delivers a single path instead of toggling selection,
                        // and the method always returns before the toggle code below.
                        if (selectMode == 111) {
                            // With canRechoose set, the path is only reported to imageCallback;
                            // the screens stay open.
                            if (canRechoose) {
                                AlbumPicker.ImagePathCallback callback = albumManager.imageCallback;
                                if (callback != null) {
                                    callback.onImagePathSelected(false, item.imagePath);
                                }
                            } else {
                                // 单张图片大小限制，单位 MB
                                int imageSizeLimit = getIntent()
                                        .getIntExtra("key_single_image_limit_size", 0);
                                File file;
                                // The limit extra is in megabytes and is checked only when it is
                                // positive and the file exists; for example, 5 allows up to 5 *
                                // 1024 * 1024 = 5242880 bytes.
                                if (imageSizeLimit > 0 && (file = new File(item.imagePath)).exists()
                                        && file.length() > imageSizeLimit * 1024 * 1024) {
                                    BottomToast.makeText(albumManager.context.getString(
                                            R.string.notice_img_size_limit_m,
                                            Integer.valueOf(imageSizeLimit)), 0).show();
                                    return;
                                }
                                // Reads the path before finishActivities closes the screens, then
                                // reports it and applies pending changes.
                                String path = item.imagePath;
                                albumManager.finishActivities();
                                AlbumPicker.ImagePathCallback callback = albumManager.imageCallback;
                                if (callback != null) {
                                    callback.onImagePathSelected(false, path);
                                }
                                albumManager.applyPending(albumManager.forZone, false);
                            }
                            return;
                        }
                        if (!item.isSelected) {
                            // When tryAddImage refuses the item, the method returns at once, so
                            // neither the cell nor item.isSelected changes.
                            if (albumManager.tryAddImage(item)) {
                                bgView.setSelected(true);
                                previewView.setEnabled(true);
                                mFinishSelectTv.setEnabled(true);
                                previewView.setText(getString(R.string.preview_count));
                                mFinishSelectTv.setText(getString(finishTextId,
                                        "" + albumManager.getSelectedCount(), maxCountText));
                            } else {
                                return;
                            }
                        } else {
                            // A deselected item is taken out of selectedImages and queued in
                            // pendingImages for the picker to apply later.
                            bgView.setSelected(false);
                            albumManager.selectedImages.remove(item);
                            albumManager.pendingImages.add(item);
                            int selectedCount = albumManager.getSelectedCount();
                            // Mirrors updateButtons but uses the count read after the removal, so
                            // removing the last item disables both buttons.
                            if (selectedCount == 0) {
                                previewView.setText(R.string.preview);
                                mFinishSelectTv.setText(completeTextId);
                                previewView.setEnabled(false);
                                mFinishSelectTv.setEnabled(false);
                            } else {
                                previewView.setText(getString(R.string.preview_count));
                                mFinishSelectTv.setText(getString(finishTextId,
                                        TextHelper.concatIntString(selectedCount, ""),
                                        maxCountText));
                                previewView.setEnabled(true);
                                mFinishSelectTv.setEnabled(true);
                            }
                        }
                        // Reached only after a successful add or a removal, so the flag and the
                        // check mark always match the picker's lists.
                        item.isSelected = !item.isSelected;
                        isSelectedImageView
                                .setImageResource(item.isSelected ? R.drawable.selected_photo
                                        : R.drawable.unselected_photo);
                    }
                });

            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Recomputed before the base notify so getCount uses the album that is currently
            // loaded.
            showCameraItem = allowCamera && "recent_list".equals(albumId);
            super.notifyDataSetChanged();
        }



    }

    @Override
    public int getAnimType() {
        return 1;
    }

    @Override
    public void onBackPressed() {
        // Ends the picker's selection before the default back handling closes this screen.
        application.albumPicker.finishSelection();
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Selection can change on other screens such as the preview, so the button state is
        // refreshed each time this screen returns to the foreground.
        updateButtons();
    }
}
