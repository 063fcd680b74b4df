/*
 * Data goes from dataList through getItemViewType, which picks a delegate key. onCreateViewHolder
 * and onBindViewHolder then look that same key up in delegateManager.delegates. Click handlers are
 * wired once per holder and report the position at click time to itemClickListener.
 */
package app.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.recycler.ViewHolder;
import app.recycler.delegate.DelegateManager;
import app.recycler.delegate.ViewDelegate;

/**
 * RecyclerView adapter whose rows are drawn by view delegates: the last delegate added that claims
 * an item gives its layout and binds it, so a delegate added later overrides the earlier ones. The
 * delegate's key is the view type.
 */
public class MultiItemAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public Context context;
    /**
     * The caller's list itself is kept, not a copy, so changes made to it show after a notify
     * call.
     */
    public List<T> dataList;
    public DelegateManager<T> delegateManager = new DelegateManager<>();
    public ItemClickCallback itemClickListener;

    public MultiItemAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void addItemDelegate(ViewDelegate<T> delegate) {
        // The key is the count before adding, so delegates get view types 0, 1, 2 in the order
        // they are added.
        delegateManager.delegates.put(delegateManager.delegates.size(), delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = dataList.get(position);
        // Example: delegate 0 takes every row and delegate 1 takes app rows. An app row matches
        // delegate 1 first and gets view type 1; any other row falls back to 0.
        for (int i = delegateManager.delegates.size() - 1; i >= 0; i--) {
            if (delegateManager.delegates.valueAt(i).isForViewType(item, position)) {
                return delegateManager.delegates.keyAt(i);
            }
        }
        // An item that no delegate claims fails here, before any layout is inflated for it.
        throw new IllegalArgumentException("No view delegate for the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDelegate<T> delegate = delegateManager.delegates.get(viewType);
        // attachToRoot false applies the parent's layout params but leaves attaching the view to
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(delegate.getItemLayoutId(), parent, false);
        final ViewHolder holder = new ViewHolder(context, itemView);
        measureView(holder, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it follows moves of the row. It is -1
                    // while the row is being removed, which callbacks must check.
                    itemClickListener.onItemClick(v, holder, holder.getBindingAdapterPosition());
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener set, the long press is not consumed.
                return itemClickListener != null
                        && itemClickListener.onItemLongClick(v, holder, holder.getBindingAdapterPosition());
            }
        });
        return holder;
    }

    /** Called once for each new row view, before it is bound; subclasses may size it here. */
    public void measureView(ViewHolder holder, View itemView) {
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.getItemViewType() is the key that getItemViewType returned, so the same delegate
        // that gave the layout also binds the row.
        delegateManager.delegates.get(holder.getItemViewType()).convert(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public interface ItemClickCallback {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
