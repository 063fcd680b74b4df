/*
 * Lets a subclass bind rows through the four-argument convert instead of working with the
 * ViewHolder; the base adapter's callback is forwarded to it.
 */
package com.prirarix.whistle.common.utils.adapter.base;

import android.content.Context;
import android.view.View;

import java.util.List;

import app.notice.util.adapter.base.BaseAdapter2;
import app.recycler.ViewHolder;

/**
 * Single-layout adapter that binds each row from its item view, the item and the whole list.
 */
public abstract class CommonAdapter<T> extends BaseAdapter2<T> {

    public CommonAdapter(Context context, int layoutId, List<T> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        // Hands over the holder's item view and the base class's dataList, so the subclass sees
        // the whole list.
        convert(position, item, dataList, holder.itemView);
    }

    public abstract void convert(int position, T item, List<T> list, View itemView);
}
