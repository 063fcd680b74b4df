/*
 * List adapter for the file selector. setItems copies a listing into items and re-marks the
 * entries whose path is already selected. getView inflates a folder, file or divider row for each
 * position. ItemClickListener turns a row tap into navigation or a selection change. Selection is
 * kept in two places, the checked flag on each FileItem and the selectedItems list matched by
 * path, and each selection branch below updates both before replaceItem redraws the list. Rules
 * such as allowed types, the size limit and unlimited mode are read from the BaseFragment passed
 * in.
 */
package app.selector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.fileselector.R;

import app.selector.model.FileItem;
import app.selector.ui.BaseFragment;
import app.selector.ui.FileBrowserFragment;
import app.selector.ui.SelectAllController;
import file.selector.util.FileUtils;
import app.util2.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class FileSelectorAdapter extends BaseAdapter {

    //文件分割线位置（0：不需要；其他：需要的位置）
    public int dividerPosition = 0;

    /**
     * Host fragment that supplies the browser used for folder taps, the type and size rules,
     * hasSelection, and the confirm and count callbacks. When it is null, a folder tap falls
     * through to the file checks and replaceItem leaves hasSelection alone.
     */
    public BaseFragment activity;
    public Context context;
    /**
     * Switches the click branch: when true, taps on files add them with no count limit; when
     * false, taps toggle files and at most five can be selected.
     */
    public boolean multiSelectMode = false;

    // 包含文件/文件夹列表
    public List<FileItem> items = new ArrayList<>();
    // 选中的文件列表
    public List<FileItem> selectedItems = new ArrayList<>();

    public FileSelectorAdapter(Context context, BaseFragment activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Copies the given list into this.items. Because this.items is cleared first, passing
     * this.items itself would leave it empty. Before copying, every entry whose path matches a
     * selected item gets checked = true, so a file selected in one listing shows as checked when a
     * freshly built listing of the same folder is set.
     */
    public void setItems(List<FileItem> items, boolean isSearchMode) {
        // In search mode the selection is narrowed to paths present in the new list, and its
        // entries become the new FileItem objects, so later toggles act on the rows shown.
        // Selected files missing from the results are dropped, and a path listed twice is added
        // twice.
        if (isSearchMode && !selectedItems.isEmpty()) {
            List<FileItem> temp = new ArrayList<>();
            for (FileItem fsd : selectedItems) {
                for (FileItem fip : items) {
                    if (fip.path.equals(fsd.path)) {
                        fip.checked = true;
                        temp.add(fip);
                    }
                }
            }
            selectedItems.clear();
            selectedItems.addAll(temp);
        }
        // This loop only ever sets the flag, so unmatched items keep whatever checked value they
        // arrived with.
        if (!selectedItems.isEmpty()) {
            for (FileItem fsd : selectedItems) {
                for (FileItem fip : items) {
                    if (fip.path.equals(fsd.path)) {
                        fip.checked = true;
                    }
                }
            }
        }
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Puts newItem at pos, which must be inside items, recomputes hasSelection from whether
     * anything is selected, and redraws. ItemClickListener calls this after its selection changes,
     * so it overwrites any hasSelection value set just before.
     */
    public void replaceItem(FileItem newItem, int pos) {
        items.set(pos, newItem);
        if (activity != null) {
            activity.hasSelection = selectedItems != null && selectedItems.size() > 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list the passed convertView is returned as is. Otherwise convertView is
        // never reused and every call inflates a fresh row.
        if (items != null && items.size() > 0) {
            /**文件与文件夹 分割线**/
            if(dividerPosition > 0 && position == dividerPosition){
                // The divider row sits at the index of the blank spacer FileItem that the browser
                // inserts between folders and files. For example, three folders put it at index 3,
                // so the spacer's own fields are never displayed.
                return LayoutInflater.from(context).inflate(R.layout.item_directory_and_file_divider, parent, false);
            }

            FileItem item = items.get(position);
            View v;

            // A new holder is filled on every call, so its fields always describe the row being
            // returned.
            ViewHolder holder = new ViewHolder();

            // Folder rows get no checkbox or size view, so holder.checkBox and holder.sizeView
            // stay null for them.
            if (item.directory) {
                v = LayoutInflater.from(context).inflate(R.layout.item_directory_selector, parent, false);
            } else {
                v = LayoutInflater.from(context).inflate(R.layout.item_file_selector, parent, false);
                //复选框
                holder.checkBox = (CheckBox) v.findViewById(R.id.iv_editor);

                /** 文件大小 **/
                holder.sizeView = (TextView) v.findViewById(R.id.tv_size);
                long fileSize = item.size;
                String sizeText;
                // Sizes use 1024-based units. For example, 1536 bytes gives 1.50 KB, 250000 bytes
                // gives 244 KB (decimals are dropped above 100), and 3221225472 bytes gives 3.0
                // GB.
                if (fileSize >= 1024 * 1024 * 1024) { // >= 1 GB
                    sizeText = String.format("%.1f GB", fileSize / (float) (1024 * 1024 * 1024));
                } else if (fileSize >= 1024 * 1024) { // >= 1 MB
                    float sizeInMB = fileSize / (float) (1024 * 1024);
                    sizeText = String.format(sizeInMB > 100 ? "%.0f MB" : "%.2f MB", sizeInMB);
                } else if (fileSize >= 1024) { // >= 1 KB
                    float sizeInKB = fileSize / 1024f;
                    sizeText = String.format(sizeInKB > 100 ? "%.0f KB" : "%.2f KB", sizeInKB);
                } else { // < 1 KB
                    sizeText = String.format("%d B", fileSize);
                }
                holder.sizeView.setText(sizeText);
            }

            /** 文件名 **/
            holder.nameView = (TextView) v.findViewById(R.id.tv);
            /** 文件/文件夹 logo **/
            holder.iconView = (ImageView) v.findViewById(R.id.iv_file_logo);
            holder.bodyView=v.findViewById(R.id.layout_body);
            holder.dividerView=v.findViewById(R.id.bottom_divider_line);

            v.setTag(holder);
            holder.nameView.setText(item.name);
            // The last folder before the divider row hides its bottom line, because the divider
            // row already separates the two groups.
            if( dividerPosition > 0 && position == dividerPosition - 1){
                holder.dividerView.setVisibility(View.GONE);
            }
            if(position == items.size() - 1){
                //列表最后一个item不需要显示底部横线
                holder.dividerView.setVisibility(View.GONE);
            }
            holder.bodyView.setClickable(true);
            // The listener captures this position, so a click reads whatever items holds at that
            // index at click time.
            holder.bodyView.setOnClickListener(new ItemClickListener(position));
            holder.iconView.setImageResource(item.iconResId);
            if (item.checkable) {
                // The checkbox is only looked up for non-folder rows, so this branch expects
                // checkable items to be files. The box then mirrors item.checked.
                holder.checkBox.setTag(item.path);
                if (((String) holder.checkBox.getTag()).equalsIgnoreCase(item.path)) {
                    holder.checkBox.setChecked(item.checked);
                }
            }
            return v;
        }
        return convertView;
    }

    /**
     * 列表项item移除/添加 -》 刷新所有的
     * activity.selectAllController
     */
    public final class ItemClickListener implements View.OnClickListener {

        /**
         * Index into items, fixed when the row was bound; getView creates a new listener on every
         * bind.
         */
        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        /**
         * Only taps on the row body act. Folders open in the browser, and files of size 0 or less
         * are refused. Otherwise the multi-select or single-select branch validates type and size
         * and updates the checked flag and selectedItems.
         */
        public void onClick(View v) {
            FileItem item = items.get(position);
            if (R.id.layout_body == v.getId()) {
                //文件夹
                if (item.directory) {
                    // With a null activity, a folder is handled like a file, and because folders
                    // keep size 0 the check below refuses it.
                    if (activity != null) {
                        FileBrowserFragment browser = activity.browser;
                        if (browser != null) {
                            browser.loadDirectory(item.path);
                        }
                        return;
                    }
                }
                // A 0-byte file shows the bad-attachment toast and nothing else changes.
                if (item.size <= 0) {
                    CustomToast.showResource(context,R.string.fileSelector_attachment_is_bad);
                    return;
                }
                // Multi-select only adds; it never unchecks and skips files already checked.
                if (multiSelectMode) {
                    // A non-empty allowedTypes list must contain the extension; with no list, the
                    // extension must be one of FileUtils.getDocumentExtensions(). unlimited skips
                    // both checks and the size limit.
                    if (!activity.unlimited) {
                        if (activity.allowedTypes != null && !activity.allowedTypes.isEmpty() && !activity.allowedTypes.contains(item.extension)) {
                            // 显示Toast
                            CustomToast.showResource(context,R.string.attachment_type_beyond_our_support);
                            return;
                        } else if ((activity.allowedTypes == null || activity.allowedTypes.isEmpty()) && !FileUtils.getDocumentExtensions().contains(item.extension)) {
                            // 显示Toast
                            CustomToast.showResource(context,R.string.attachment_type_beyond_our_support);
                            return;
                        }
                    }
                    //全选操作
                    if (!activity.unlimited && activity.maxSizeMb > 0) {
                        // The limit is in megabytes, so maxSizeMb 20 allows up to 20971520 bytes.
                        // A maxSizeMb of 0 or less means no size limit in this branch.
                        if (item.size > activity.maxSizeMb * 1024 * 1024) {
                            CustomToast.showText(context,activity.getResources().getString(R.string.attachment_limit_M, activity.maxSizeMb));
                            return;
                        }
                    }
                    // Adding only while unchecked keeps repeated taps from putting the same item
                    // in selectedItems twice.
                    if (!item.checked) {
                        selectedItems.add(item);
                    }
                    item.checked = true;
                    replaceItem(item, position);
                    activity.updateConfirmButton();
                } else {
                    // The five-file cap applies only when checking a new file. With five selected,
                    // a sixth is refused, but any of the five can still be cleared.
                    if (!item.checked && selectedItems.size() >= 5) {
                        CustomToast.showResource(context,R.string.attachment_counts_limit_5);
                        return;
                    }
                    if (activity != null) {
                        if (!activity.unlimited) {
                            if (activity.allowedTypes != null && !activity.allowedTypes.isEmpty() && !activity.allowedTypes.contains(item.extension)) {
                                // 显示Toast
                                CustomToast.showResource(context,R.string.attachment_type_beyond_our_support);
                                return;
                            } else if ((activity.allowedTypes == null || activity.allowedTypes.isEmpty()) && !FileUtils.getDocumentExtensions().contains(item.extension)) {
                                // 显示Toast
                                CustomToast.showResource(context,R.string.attachment_type_beyond_our_support);
                                return;
                            }
                        }
                        //非全选项操作
                        if (!activity.unlimited && item.size > activity.maxSizeMb * 1024 * 1024) {
                            CustomToast.showText(context,activity.getResources().getString(R.string.attachment_limit_M, activity.maxSizeMb));
                            return;
                        }

                        // The flag is flipped first, and selectedItems is then brought in line by
                        // path. This finds a selected entry from an earlier listing even when it
                        // is a different object.
                        item.checked = !item.checked;
                        if (item.checked) {
                            boolean has = false;
                            for (FileItem fsd : selectedItems) {
                                if (fsd.path.equals(item.path)) {
                                    has = true;
                                }
                            }
                            if (!has) {
                                selectedItems.add(item);
                            }
                        }
                        if (!item.checked) {
                            // If several entries share the path, only the last match is removed.
                            FileItem del = null;
                            for (FileItem fsd : selectedItems) {
                                if (fsd.path.equals(item.path)) {
                                    del = fsd;
                                }
                            }
                            if (del != null) {
                                selectedItems.remove(del);
                            }
                        }
                        if (activity != null) {
                            activity.updateSelectedCount(selectedItems.size());
                            // hasSelection is set to true here even after an uncheck; replaceItem
                            // below recomputes it from selectedItems.
                            activity.hasSelection = true;
                        }
                        SelectAllController selectAllController = activity.selectAllController;
                        if(selectAllController!=null){
                            // The select-all box reflects whether the controller's checkedItems
                            // and allItems lists have the same size; this adapter's selectedItems
                            // is not consulted.
                            selectAllController.checkBox.setChecked(selectAllController.checkedItems.size() == selectAllController.allItems.size());
                        }
                        replaceItem(item, position);
                    }
                }
            }
        }
    }



    /**
     * Child views of one row, stored as the row's tag; sizeView and checkBox are set only for file
     * rows.
     */
    public final class ViewHolder {
        public TextView nameView;
        public TextView sizeView;
        public CheckBox checkBox;
        public ImageView iconView;
        public View bodyView;
        public View dividerView;
    }

}
