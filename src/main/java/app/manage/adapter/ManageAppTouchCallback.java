/*
 * Drives drag-to-reorder in the editable app list. getMovementFlags lets only collection items be
 * dragged, and onMove rearranges the adapter's dataList around type-5 placeholder rows. When a
 * drag ends, clearView rebuilds the collection from the rows above the "first" placeholder and
 * publishes it to MyAppMangeHelper.mySelfApps. The adapter field is set in getMovementFlags, which
 * ItemTouchHelper calls before a drag starts, so onMove and clearView depend on that call. Swiping
 * is never enabled.
 */
package app.manage.adapter;

import android.os.Handler;
import android.os.Looper;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.utils.MyAppMangeHelper;

import app.notice.util.AppLogger;

import java.util.Collections;
import java.util.List;

public class ManageAppTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Evaluated once, when the class is initialized, from maxSelfAppCount at that moment; a later
     * assignment, such as FavoriteAppMapper's, does not move it. A count of 11 gives 12.
     */
    public static final int placeholderIndex = (MyAppMangeHelper.maxSelfAppCount + 1);
    public EditableAppAdapter adapter;

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        // 2 is ItemTouchHelper's drag state, so only an item being dragged grows to 110% over 100
        // ms; clearView shrinks it back.
        if (i == 2) {
            ViewCompat.animate(viewHolder.itemView).scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
        }
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        ViewCompat.animate(viewHolder.itemView).scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
        super.clearView(recyclerView, viewHolder);
        EditableAppAdapter editableAdapter = this.adapter;
        // Posted to the main looper so the placeholder row is rebound after this callback returns.
        new Handler(Looper.getMainLooper()).post(new PlaceholderRefreshTask(editableAdapter));
        editableAdapter.collectionApps.clear();
        // Apps above the first placeholder are the home page collection
        for (AppBean appBean : editableAdapter.dataList) {
            if (appBean.getItemType() == 5 && "first".equals(appBean.getDescribe())) {
                break;
            }
            if (appBean.getItemType() == 0) {
                appBean.setIscollection(true);
                editableAdapter.collectionApps.add(appBean);
            }
        }
        // The existing mySelfApps list object is refilled with the new collection in on-screen
        // order.
        MyAppMangeHelper.mySelfApps.clear();
        MyAppMangeHelper.mySelfApps.addAll(editableAdapter.collectionApps);
        // From the first type-5 item onward, each type-0 item is marked as not collected, so an
        // app dragged below the placeholder leaves the collection.
        for (int position = editableAdapter.findPlaceholderPosition(); position < editableAdapter.dataList.size(); position++) {
            AppBean appBean = editableAdapter.dataList.get(position);
            if (appBean.getItemType() == 0) {
                appBean.setIscollection(false);
            }
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        this.adapter = (EditableAppAdapter) recyclerView.getAdapter();
        int adapterPosition = viewHolder.getAdapterPosition();
        AppLogger.debug("ManageAppItemTouchCallback", "ItemTouchHelper getMovementFlags position " + adapterPosition);
        // Items not marked as collection get no flags and cannot be dragged.
        if (!this.adapter.dataList.get(adapterPosition).isCollection()) {
            return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
        }
        // 15 is UP|DOWN|LEFT|RIGHT (1|2|4|8), 3 is UP|DOWN. The grid check comes first because
        // GridLayoutManager is itself a LinearLayoutManager.
        int dragFlags = 15;
        if (!(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            dragFlags = recyclerView.getLayoutManager() instanceof LinearLayoutManager ? 3 : 0;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        List<AppBean> list = this.adapter.dataList;
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        AppBean fromApp = list.get(fromPosition);
        AppBean toApp = list.get(toPosition);
        AppLogger.debug("ManageAppItemTouchCallback",
                "ItemTouchHelper onMove fromPosition " + fromPosition + "    toPosition:" + toPosition);
        int placeholder = placeholderIndex;
        if (toApp.getItemType() == 1 || toApp.getItemType() == 3) {
            return false;
        }
        // Special handling applies when the first type-5 item sits exactly at placeholderIndex.
        if (this.adapter.findPlaceholderPosition() == placeholder) {
            AppLogger.debug("ManageAppItemTouchCallback", "ItemTouchHelper3 onMove \u9996\u9875\u6ee1\u4e86 \u9996\u9875\u6ee1\u4e86 !!!");
            AppLogger.debug("ManageAppItemTouchCallback",
                    "ItemTouchHelper3 onMove fromPosition " + fromPosition + "    toPosition:" + toPosition);
            // With placeholder 12, moving from 14 to 10: at 14 the item swaps with 11, positions
            // 13 and 12 are skipped, then 11 swaps with 10. The dragged item ends at 10, the
            // former 10 at 11, the former 11 at 14, and rows 12 and 13 stay put.
            if (fromPosition > placeholder && toPosition <= placeholder) {
                // Skip the placeholder and the item after it while shifting
                for (int position = fromPosition; position > toPosition; position--) {
                    if (position == placeholder + 2) {
                        Collections.swap(list, position, placeholder - 1);
                    } else if (position != placeholder + 1 && position != placeholder) {
                        Collections.swap(list, position, position - 1);
                    }
                }
                EditableAppAdapter editableAdapter = this.adapter;
                // A drop onto the placeholder is reported as a move to the row just above it,
                // where the swaps left the item.
                if (toPosition == placeholder) {
                    toPosition--;
                }
                editableAdapter.notifyItemMoved(fromPosition, toPosition);
                // The reported move implies rows 12 and 13 shifted by one, which the swaps did not
                // do, so both are rebound.
                this.adapter.notifyItemChanged(placeholder);
                this.adapter.notifyItemChanged(placeholder + 1);
                return true;
            } else if (toPosition == placeholder) {
                list.remove(fromPosition);
                list.add(placeholder - 1, fromApp);
                this.adapter.notifyItemMoved(fromPosition, placeholder - 1);
                return true;
            }
        }
        if (toApp.getItemType() == 5) {
            AppLogger.debug("ManageAppItemTouchCallback", "ItemTouchHelper233 onMove on placeholder !!!");
            AppLogger.debug("ManageAppItemTouchCallback", "ItemTouchHelper233 onMove on toPosition\uff1a  " + toPosition);
            if (toPosition - fromPosition == 1) {
                return false;
            }
            // Moving up, the item takes the placeholder's index and pushes it down. Moving down,
            // removal shifts the placeholder up by one, so from 3 to 7 the item is inserted at 6
            // and the placeholder ends at 7.
            if (fromPosition > toPosition) {
                list.remove(fromPosition);
                list.add(toPosition, fromApp);
                this.adapter.notifyItemMoved(fromPosition, toPosition);
            } else {
                list.remove(fromPosition);
                list.add(toPosition - 1, fromApp);
                this.adapter.notifyItemMoved(fromPosition, toPosition - 1);
            }
        } else if (!toApp.isCollection()) {
            return false;
        } else {
            list.remove(fromPosition);
            list.add(toPosition, fromApp);
            this.adapter.notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }
}
