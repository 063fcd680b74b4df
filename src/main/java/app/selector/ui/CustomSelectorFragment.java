/*
 * Shows a given set of file paths as a flat, selectable list inside the shared selector layout,
 * with the search and bottom bars hidden. Paths come from the constructor and are loaded when the
 * view is created. They can also arrive later as a Set<String> in a message whose what is 1388,
 * which reloads the list and keeps selected paths that are still present. updateFiles turns each
 * path into a FileItem, keeps those whose extension fits fileType, sorts them with
 * PinyinFileComparator and hands them to the adapter.
 */
package app.selector.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirarix.fileselector.R;

import app.selector.adapter.FileSelectorAdapter;
import app.selector.model.FileItem;
import file.selector.util.FileUtils;
import file.selector.util.OfficeFileTypes;
import file.selector.util.PinyinFileComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomSelectorFragment extends BaseSelectorFragment {

    public String logTag = "CustomSelectorActivity";

    public View rootView;
    public View backButton;
    public TextView titleView;   // 标题

    public String title;        // 标题标识

    public Set<String> filePaths;  // 文件路径列表
    public ArrayList<FileItem> fileItems;

    public FileSelectorAdapter adapter;

    public ListView listView;

    public String fileType; // 文件类型

    public CustomSelectorFragment() {
    }

    /**
     * fileType chooses the extension filter in updateFiles and must not be null there, because a
     * Java switch on a null String throws.
     */
    public CustomSelectorFragment(Set<String> filePaths, String title, String fileType) {
        this.filePaths = filePaths;
        this.title = title;
        this.fileType = fileType;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The callback returns false, so the Handler's own handleMessage also runs for every message.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1388) {
                // The received set is copied before use, so later changes by the sender do not
                // affect this reload.
                Set<String> files = new HashSet<>((Set<String>) msg.obj);
                Log.d(logTag, "received files update & size is: " + files.size());
                // keepSelected true routes through the adapter's search-mode branch, which drops
                // selected files whose paths are no longer listed.
                updateFiles(files, true);
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The layout, search bar, bottom bar, title and empty view come from
        // BaseSelectorFragment's onCreateView, so super must run first.
        rootView = contentView;

        // 容器布局查询视图—— 隐藏
        searchBar.setVisibility(View.GONE);
        // 列表布局
        listView = (ListView) rootView.findViewById(R.id.lv);
        // 返回按钮
        backButton = rootView.findViewById(R.id.iv_back);
        // 底部布局——隐藏
        bottomBar.setVisibility(View.GONE);
        // 标题
        titleView = headerTitle;
        titleView.setText(title);

        backButton.setOnClickListener(new CustomBackClickListener(this));

        fileItems = new ArrayList<>();
        // fileItems is always empty here, so the empty view shows until updateFiles below decides
        // otherwise.
        if (fileItems.size() < 1) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The shared listAdapter from the base class is used with dividerPosition 0, because this
        // list has no folders or spacer entries.
        adapter = listAdapter;
        // 无分割线
        adapter.dividerPosition = 0;
        listView.setAdapter(adapter);
        updateFiles(filePaths, false);
        return rootView;
    }

    public final void updateFiles(Set<String> filePaths, boolean keepSelected) {
        // Null or empty input clears both this list and the adapter's copy and shows the empty
        // view.
        if(filePaths == null || filePaths.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            this.fileItems.clear();
            adapter.setItems(fileItems, keepSelected);
            return;
        }
        List<String> filterExtensions = null;
        // Any value not listed leaves filterExtensions null, and then every path is kept. Note
        // that "doc" maps to allOfficeTypes while "WPRD" maps to docTypes.
        switch (fileType) {
            case "doc":
                filterExtensions = OfficeFileTypes.allOfficeTypes;
                break;
            case "ppt":
                filterExtensions = OfficeFileTypes.pptTypes;
                break;
            case "excel":
                filterExtensions = OfficeFileTypes.excelTypes;
                break;
            case "pdf":
                filterExtensions = OfficeFileTypes.pdfTypes;
                break;
            case "WPRD":
                filterExtensions = OfficeFileTypes.docTypes;
                break;
            case "zip":
                filterExtensions = OfficeFileTypes.archiveTypes;
                break;
        }

        List<FileItem> filteredFiles = new ArrayList<>();
        if (filterExtensions != null) {
            for (String filePath : filePaths) {
                FileItem fileItem = FileUtils.createFileInfo(filePath);
                // Paths for which createFileInfo returns null are skipped. The extension is
                // lowercased before lookup, so PDF and pdf match the same lower-case entry.
                if (fileItem != null && filterExtensions.contains(fileItem.extension.toLowerCase())) {
                    filteredFiles.add(fileItem);
                }
            }
        } else {
            for (String filePath : filePaths) {
                FileItem fileItem = FileUtils.createFileInfo(filePath);
                if (fileItem != null) {
                    filteredFiles.add(fileItem);
                }
            }
        }
        // fileItems is refilled in place after sorting, so the list object this fragment hands to
        // the adapter stays the same.
        Collections.sort(filteredFiles, new PinyinFileComparator());
        this.fileItems.clear();
        this.fileItems.addAll(filteredFiles);
        if (fileItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(fileItems, keepSelected);
    }
}
