/*
 * Adapts MultiItemAdapter to the one-layout case by registering a single ViewDelegate that claims
 * every item and leaves binding to the subclass's convert.
 */
package app.notice.util.adapter.base;

import android.content.Context;

import java.util.List;

import app.common.adapter.MultiItemAdapter;
import app.recycler.ViewHolder;
import app.recycler.delegate.ViewDelegate;

/**
 * MultiItemAdapter with a single row layout; subclasses only bind each item.
 */
public abstract class BaseAdapter2<T> extends MultiItemAdapter<T> {
    public int layoutId;

    public BaseAdapter2(Context context, final int layoutId, List<T> dataList) {
        super(context, dataList);
        this.layoutId = layoutId;
        // The delegate reads the constructor's layoutId, not the field, so assigning the field
        // later does not change the layout rows are built from.
        addItemDelegate(new ViewDelegate<T>() {
            @Override
            public int getItemLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int index) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                BaseAdapter2.this.convert(holder, item, position);
            }
        });
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
