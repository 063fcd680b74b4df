/*
 * Builds the search list adapter over AppMessage items and registers one delegate for each row
 * kind: apps, notices, history, dividers and titles. Each delegate claims rows by a distinct
 * itemType value: 2, 3, 4, 0 and 1 respectively.
 */
package app.search.list;

import android.content.Context;

import app.common.adapter.MultiItemAdapter;
import app.search.item.AppItemDelegate;
import app.search.item.DividerItemDelegate;
import app.search.item.HistoryItemDelegate;
import app.search.item.NoticeItemDelegate;
import app.search.item.TitleItemDelegate;
import app.platform.client.module.search.entity.AppMessage;

import java.util.List;

/**
 * 检索的Adapter
 */
public class SearchAdapter extends MultiItemAdapter<AppMessage> {

    public SearchAdapter(Context context, List<AppMessage> list) {
        super(context, list);
        addItemDelegate(new AppItemDelegate());
        addItemDelegate(new NoticeItemDelegate());
        addItemDelegate(new HistoryItemDelegate());
        addItemDelegate(new DividerItemDelegate());
        addItemDelegate(new TitleItemDelegate());
    }

}
