/*
 * Browses external storage one directory at a time, with a breadcrumb bar. pathViews holds the
 * crumb views and pathTags their paths, using the tag "rootPath" for the screen that lists storage
 * roots. loadDirectory and showStorageRoots each append the crumb for what they show, so
 * navigateUp and crumb clicks first remove crumbs and then reload. savedPaths, shared with the
 * host, carries the crumb tags across view recreation: onDestroyView copies pathTags into it, and
 * onCreateView rebuilds the crumbs and reloads the last entry. Folder taps in the list reach
 * loadDirectory through the adapter.
 */
package app.selector.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.prirarix.fileselector.R;

import app.selector.adapter.FileSelectorAdapter;
import app.selector.model.FileItem;
import file.selector.util.FileUtils;
import file.selector.util.OfficeFileTypes;
import file.selector.util.PinyinFileComparator;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowserFragment extends BaseSelectorFragment {

    // 存储根路径
    public String rootPath;
    // 当前目录下的列表项
    public List<FileItem> items = new ArrayList<>();
    public FileSelectorAdapter adapter; // 适配器

    /**
     * Crumb views in bar order; each CrumbClickListener stores an index into this list.
     */
    public List<View> pathViews;// old路径按钮
    /**
     * pathTags holds each crumb's path or "rootPath"; savedPaths is the host's list, restored in
     * onCreateView and saved in onDestroyView.
     */
    public List<String> pathTags, savedPaths;
    public LinearLayout pathLayout; // 路径水平布局
    public HorizontalScrollView pathScrollView;  // 目录水平滚动视图

    /**
     * Storage root paths from the host; with two or more of them, the roots screen lists the first
     * two.
     */
    public ArrayList<String> storageRoots; // 多个手机存储主路径

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        pathViews = new ArrayList<>();
        pathTags = new ArrayList<>();

        //内部堆栈路径恢复（包含SD根路径）
        savedPaths = host.savedPaths;
        //手机存储器/SD卡主目录
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        adapter = listAdapter;

        headerTitle.setText(abbreviate(getString(R.string.fileSelector_select_from_directory)));
        // When rootPath is not a directory, the activity finishes with RESULT_OK and an intent for
        // host.resultActivity carrying no extras, and the rest of the setup still runs.
        if (!new File(rootPath).isDirectory()) {
            Intent retIntent = new Intent(activity, host.resultActivity);
            activity.setResult(activity.RESULT_OK, retIntent);
            activity.finish();
        }

        parentDirButton.setOnClickListener(new ParentDirectoryClickListener(this));
        browserBackButton.setOnClickListener(new BrowserBackClickListener(this));

        pathLayout = (LinearLayout) contentView.findViewById(R.id.layout_path);
        pathScrollView = (HorizontalScrollView) contentView.findViewById(R.id.hsv);

        // 监听目录滚动
        pathLayout.getViewTreeObserver().addOnGlobalLayoutListener(new PathScrollListener(this));

        // 绑定适配器
        fileListView.setAdapter(adapter);

        // 获取存储权限授权
        FileUtils.requestStoragePermissions(activity);

        //多张双SD卡，获取存储路径列表
        storageRoots = host.storageRoots;

        // On first open with fewer than two storage roots, OfficeFileTypes.externalStorage is
        // listed directly; otherwise the roots screen comes first.
        if (savedPaths.isEmpty()) {
            if (storageRoots.size() < 2) {
                loadDirectory(OfficeFileTypes.externalStorage);
            } else {
                showStorageRoots();
            }
        } else {
            //更新路径队列（恢复路径）
            pathTags.clear();
            // Every saved tag except the last only rebuilds its crumb; the last is reloaded below,
            // and that reload adds its own crumb. For example, saved [rootPath, /storage/A,
            // /storage/A/Docs] rebuilds two crumbs, then loadDirectory on /storage/A/Docs adds the
            // third.
            if (savedPaths.size() > 1) {
                for (int i = 0; i < savedPaths.size() - 1; i++) {
                    String path = savedPaths.get(i);
                    File file = new File(path);
                    if (path.equals("rootPath")) {
                        addRootCrumb();
                    } else {
                        addCrumb(file);
                    }
                }
            }
            // The last saved tag decides which screen is shown: the roots list or that directory.
            if (((String) TextHelper.listFromEnd(savedPaths, 1)).equals("rootPath")) {
                showStorageRoots();
            } else {
                loadDirectory((String) TextHelper.listFromEnd(savedPaths, 1));
            }
        }
        rootView = contentView;
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1633 with a granted first result, the external storage root is listed,
        // which appends another crumb for it.
        if (requestCode == 1633) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 文件权限请求成功
                loadDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }
    }

    /** 添加存储根目录路径 **/
    public final void addRootCrumb() {
        // Appends the crumb for the storage roots screen, tagged "rootPath". pathTags is reset to
        // just that tag while pathViews keeps any earlier views; other crumbs are enabled, and the
        // click listener gets the new crumb's index.
        View crumbView = CommonUtils.createBubbleView(abbreviate(getString(R.string.fileSelector_sdcard)));
        crumbView.setTag("rootPath");
        pathViews.add(crumbView);
        pathLayout.addView(crumbView);
        pathTags.clear();
        pathTags.add("rootPath");
        for (View view : pathViews) {
            if (view != crumbView) {
                view.setEnabled(true);
            }
        }
        crumbView.setOnClickListener(new CrumbClickListener(pathViews.size() - 1));
    }


    /**
     * Appends a crumb for file and records its absolute path as the tag. With several roots, the
     * first two roots get the internal and external storage names and other folders their own
     * name. With one root, OfficeFileTypes.externalStorage gets the sdcard name. Every label
     * passes through abbreviate.
     */
    public final void addCrumb(File file) {
        String tag = file.getAbsolutePath();
        String crumbName;
        if (storageRoots.size() > 1) {
            if (tag.equals(storageRoots.get(0))) {
                crumbName = abbreviate(getString(R.string.fileSelector_internal_sdcard));
            } else if (tag.equals(storageRoots.get(1))) {
                crumbName = abbreviate(getString(R.string.fileSelector_external_sdcard));
            } else {
                crumbName = abbreviate(file.getName());
            }
        } else {
            if (tag.equals(OfficeFileTypes.externalStorage)) {
                crumbName = getString(R.string.fileSelector_sdcard);
            } else {
                crumbName = file.getName();
            }
            crumbName = abbreviate(crumbName);
        }
        View crumbView = CommonUtils.createBubbleView(crumbName);
        crumbView.setTag(tag);
        pathViews.add(crumbView);
        pathLayout.addView(crumbView);
        pathTags.add(tag);

        //启用其他路径按钮
        for (View view : pathViews) {
            // Other crumbs are enabled again; the new crumb is left as createBubbleView made it.
            if (view != crumbView) {
                view.setEnabled(true);
            }
        }
        crumbView.setOnClickListener(new CrumbClickListener(pathViews.size() - 1));
    }

    /**
     * Lists the first two storage roots as non-checkable folder entries and appends the root
     * crumb. storageRoots needs at least two entries, since get(1) throws otherwise, and any
     * further roots are not shown.
     */
    public final void showStorageRoots() {
        FileItem item;
        String title;
        final List<FileItem> itemsHere = new ArrayList<>();

        item = new FileItem();
        title = getString(R.string.fileSelector_internal_sdcard);
        item.directory = true;
        item.checkable = false;
        item.name = title;
        item.path = storageRoots.get(0);
        item.iconResId = R.drawable.icon_folder;
        itemsHere.add(item);

        item = new FileItem();
        title = getString(R.string.fileSelector_external_sdcard);
        item.directory = true;
        item.checkable = false;
        item.name = title;
        item.path = storageRoots.get(1);
        item.iconResId = R.drawable.icon_folder;
        itemsHere.add(item);

        // items is replaced rather than filled in place; the adapter copies its entries in
        // setItems.
        items = itemsHere;
        //更新路径
        addRootCrumb();

        emptyView.setVisibility(View.GONE);
        // Only folders are listed here, so no divider row is needed.
        adapter.dividerPosition = 0;
        adapter.setItems(items, false);
    }

    /**
     * Null or empty text gives "", and text of up to 8 characters is returned as is. Longer text
     * goes to TextHelper.appendSubstringReturn with bounds 0 and 7 and an ellipsis.
     */
    public final String abbreviate(String original) {
        String result;
        if (TextUtils.isEmpty(original)) {
            result = "";
        } else {
            if (original.length() > 8) {
                result = TextHelper.appendSubstringReturn(original, 0, 7, new StringBuilder(), "…");
            } else {
                result = original;
            }
        }
        return result;
    }


    /**
     * 加载目录下的文件内容
     *
     * @param dir 需要加载内容的目录
     */
    public void loadDirectory(String dir) {
        File file = null;
        file = new File(dir);
        File[] files = file.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read. The method then
        // returns before adding a crumb, leaving the current list and crumbs unchanged.
        if (files == null) {
            return;
        }
        // The crumb is added before listing, so callers that reload an existing crumb's path must
        // remove that crumb first or it appears twice.
        addCrumb(file); //更新路径button

        items = new ArrayList<>();
        List<FileItem> sortedItems = new ArrayList<>();
        List<FileItem> files02 = new ArrayList<>();

        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            FileItem item = new FileItem();
            item.checked = false;
            // Hidden entries are skipped. An entry that is neither a directory nor a file keeps
            // the defaults, so it lands among the files with size 0 and no extension.
            if (!child.isHidden()) {
                item.path = child.getPath();
                String name = child.getName();
                item.name = name;
                if (child.isDirectory()) {
                    item.directory = true;
                    item.checkable = false;
                    item.iconResId = R.drawable.icon_folder;
                } else if (child.isFile()) {
                    String extension = FileUtils.getExtension(name);
                    item.directory = false;
                    item.checkable = true;
                    item.size = child.length();
                    item.extension = extension;
                    FileUtils.applyFileIcon(item, extension);
                }
                if (item.directory) {
                    sortedItems.add(item);
                } else {
                    files02.add(item);
                }
            }
        }
        // Folders and files are sorted separately, and folders are added first, so folders always
        // come before files.
        Collections.sort(sortedItems, new PinyinFileComparator());
        Collections.sort(files02, new PinyinFileComparator());

        //存在文件分割线
        if (!sortedItems.isEmpty() && !files02.isEmpty()) {
            // The divider index equals the folder count, which is where the blank spacer lands.
            // For example, 3 folders and 2 files give [folder0, folder1, folder2, spacer, file0,
            // file1] with dividerPosition 3.
            adapter.dividerPosition = sortedItems.size();
        } else {
            adapter.dividerPosition = 0;
        }

        // 先添加文件夹
        this.items.addAll(sortedItems);

        // 文件夹和文件之间加一条空项作为分割线
        if (!sortedItems.isEmpty() && !files02.isEmpty()) {
            // The spacer is a default FileItem; getView draws the divider layout in its place.
            this.items.add(new FileItem());
        }

        // 后添加文件
        this.items.addAll(files02);

        // The spacer is only added when both groups exist, so an empty directory gives an empty
        // list and shows the empty view.
        if (items.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setItems(this.items, false);
        // Scrolls back to the top of the new listing.
        fileListView.setSelection(0);
    }

    // 上级目录
    public boolean navigateUp() {
        String parent;
        // With at least two crumbs, both the current and the parent crumb are removed and the
        // parent is reloaded, which adds its crumb back, so [A, B, C] becomes [A, B] showing B.
        // With one crumb, it is removed and the host goes back; with none, only the host goes
        // back. Every branch returns true.
        if (pathViews != null && pathViews.size() >= 2) {
            View view = (View) TextHelper.listFromEnd(pathViews, 1);
            View parentView = (View) TextHelper.listFromEnd(pathViews, 2);
            parent = (String) parentView.getTag();
            pathLayout.removeView(view);
            pathLayout.removeView(parentView);

            pathViews.remove(pathViews.size() - 1);
            pathViews.remove(pathViews.size() - 1);
            pathTags.remove(pathTags.size() - 1);
            pathTags.remove(pathTags.size() - 1);

            // The "rootPath" tag means the parent is the storage roots screen.
            if (parent.equals("rootPath")) {
                showStorageRoots();
            } else {
                loadDirectory(parent);
            }
        } else if (pathViews != null && pathViews.size() >= 1) {
            View view = (View) TextHelper.listFromEnd(pathViews, 1);
            pathLayout.removeView(view);
            pathViews.remove(pathViews.size() - 1);
            pathTags.remove(pathTags.size() - 1);
            host.goBack();
        } else {
            host.goBack();
        }
        return true;
    }

    /**
     * Jumps back to the crumb at index. That crumb and every later one are removed from the bar,
     * pathViews and pathTags, then its target is reloaded, which appends its crumb again at the
     * same index. For example, [rootPath, A, B, C] clicked at 1 becomes [rootPath, A] showing A.
     */
    public final class CrumbClickListener implements View.OnClickListener {

        public int index;

        public CrumbClickListener(int index) {
            this.index = index;
        }

        /**
         * 路径按钮点击事件
         *
         * @param view 路径按钮view
         */
        @Override
        public void onClick(View view) {
            if (pathViews != null) {
                if (pathViews.size() != 0) {
                    String crumbDir = (String) pathViews.get(index).getTag();
                    // Walking from the end keeps the indexes still to be visited valid while
                    // entries are removed.
                    for (int j = pathViews.size() - 1; j >= 0; j--) {
                        if (j >= index) {
                            pathLayout.removeView(pathViews.get(j));
                            pathViews.remove(j);
                            pathTags.remove(j);
                        }
                    }
                    if (crumbDir.equals("rootPath")) {
                        showStorageRoots();
                    } else {
                        loadDirectory(crumbDir);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // onDestroyView runs before onDestroy in the fragment lifecycle, so a fully destroyed
        // browser discards the path it just saved, and the next one starts at the first-open
        // screen.
        savedPaths.clear();
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        // Saves the crumb tags so the next onCreateView on this fragment rebuilds the same path
        // and reloads its last entry.
        savedPaths.clear();
        savedPaths.addAll(pathTags);
        super.onDestroyView();
    }

}
