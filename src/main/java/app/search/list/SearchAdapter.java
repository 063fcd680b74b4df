package app.search.list;

import android.content.Context;

import app.manage.adapter.AppListAdapter;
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
public class SearchAdapter extends AppListAdapter<AppMessage> {

    public SearchAdapter(Context context, List<AppMessage> list) {
        super(context, list);
        // Each delegate matches rows by AppMessage.itemType in isForViewType: 2 app, 3 notice, 4
        // history, 0 divider, 1 title. A new type needs its own delegate here.
        addDelegate(new AppItemDelegate());
        addDelegate(new NoticeItemDelegate());
        addDelegate(new HistoryItemDelegate());
        addDelegate(new DividerItemDelegate());
        addDelegate(new TitleItemDelegate());
    }

}
