/*
 * Shows the albums held by the application's album picker as a list of rows, each with a cover
 * image path, the album name and a count label. onCreate binds the adapter to itemData, asks the
 * picker to load albums once, and registers albumListener and this activity with the picker;
 * onDestroy removes both. The load callback and albumListener share albumInfos and itemData. The
 * adapter reads itemData, so each change to it is followed by notifyDataSetChanged. Leaving
 * through the title bar or the back key reports RESULT_CANCELED.
 */
package com.prirarix.whistle.module.album.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.AlbumInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.notice.ui.SubscriptionAdapter;
import app.album.picker.AlbumPicker;
import app.main.core.module.album.view.AlbumItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListActivity extends IphoneTitleBarActivity {

    public List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    public ListView albumListView;

    /**
     * The single layout id is the key that ties itemKeys to viewIds in the adapter maps built in
     * onCreate.
     */
    public int[] layoutIds = { R.layout.album_list_item };

    /**
     * buildItemMap writes these keys into each row map; onCreate pairs them by position with
     * viewIds under the same layout id.
     */
    public String[] itemKeys = { "IMAGE_CONTENT_PATH", "name", "count" };
    public int[] viewIds = { R.id.album_list_item_image, R.id.album_list_item_name, R.id.album_list_item_count};
    public SubscriptionAdapter adapter;
    public List<Map<String, Object>> itemData = new ArrayList<Map<String, Object>>();

    // 相册变化时清空并重新生成列表数据
    public AlbumPicker.AlbumsChangeListener albumListener = new AlbumPicker.AlbumsChangeListener() {
        @Override
        public void onAlbumsChanged(List<AlbumInfo> albumInfos) {
            // Both lists are cleared before refilling, so the rows match only the album list
            // passed in.
            itemData.clear();
            AlbumListActivity.this.albumInfos.clear();
            AlbumListActivity.this.albumInfos.addAll(albumInfos);
            for (AlbumInfo albumInfo : AlbumListActivity.this.albumInfos) {
                // 添加相册信息
                 itemData.add(buildItemMap(albumInfo));
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View createLeftView() {
        View view = generateDefaultLeftView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish, so the caller sees a cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        setIphoneTitle(R.string.add_activity_albumSelect);

        albumListView = (ListView) findViewById(R.id.album_list_listview);
        albumListView.setOnItemClickListener(new AlbumItemClickListener(this)); //相册选择事件

        HashMap<Integer, String[]> itemKey = new HashMap<Integer, String[]>();
        itemKey.put(layoutIds[0], itemKeys);

        HashMap<Integer, int[]> viewId = new HashMap<Integer, int[]>();
        viewId.put(layoutIds[0], viewIds);

        List<Map<String, Object>> itemData = this.itemData;
        int[] layoutIds = this.layoutIds;
        String defaultValue = WhistleUtils.defaultValue;
        // The last two arguments are 60 dp in pixels, truncated to int; for example, a density of
        // 2.0 gives 120 for each.
        adapter = new SubscriptionAdapter(this, itemData, layoutIds, itemKey,
                viewId,
                (int) (getResources().getDisplayMetrics().density * 60f),
                (int) (getResources().getDisplayMetrics().density * 60f));
        albumListView.setAdapter(adapter);

        // The callback appends the loaded albums, builds a row for each entry of albumInfos, then
        // refreshes the list.
        application.albumPicker.loadAlbums(false, new AlbumPicker.AlbumsCallback() {
            @Override
            public void onAlbumsChanged(List<AlbumInfo> albumInfos) {
                AlbumListActivity.this.albumInfos.addAll(albumInfos);
                for (AlbumInfo albumInfo : AlbumListActivity.this.albumInfos) {
                    // 添加相册信息
                    AlbumListActivity.this.itemData.add(buildItemMap(albumInfo));
                }
                adapter.notifyDataSetChanged();
            }
        });

        // Once registered, later album changes reach albumListener until onDestroy removes it.
        application.albumPicker.albumListeners.add(albumListener);
        application.albumPicker.activities.add(this);
    }

    private Map<String, Object> buildItemMap(AlbumInfo albumInfo) {
        // 组装图片信息
        Map<String, Object> map = new HashMap<String, Object>();
        // The cover path comes from the first image, or else from the first video's imagePath. If
        // the album has neither, the map holds no image entry.
        if (!CommonUtils.isListNullOrEmpty(albumInfo.imageList)) {
            map.put(itemKeys[0], albumInfo.imageList.get(0).imagePath);
        } else if (!CommonUtils.isListNullOrEmpty(albumInfo.videoList)) {
            map.put(itemKeys[0], albumInfo.videoList.get(0).imagePath);
        }
        map.put(itemKeys[1], albumInfo.albumName);

        // 显示相册数字：图片数量，视频数量，或都显示
        String selectionMode = application.albumPicker.selectionMode;
        if ("mode_both".equals(selectionMode)) {
            map.put(itemKeys[2], getString(R.string.page, albumInfo.count, albumInfo.videoCount));
        } else if ("mode_only_video".equals(selectionMode)) {
            map.put(itemKeys[2], getString(R.string.page_video, albumInfo.videoCount));
        } else {
            map.put(itemKeys[2], getString(R.string.page_image, albumInfo.count));
        }
        return map;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker no longer holds this activity or its listener.
        application.albumPicker.activities.remove(this);
        application.albumPicker.albumListeners.remove(albumListener);
    }
}
