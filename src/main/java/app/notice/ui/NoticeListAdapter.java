/*
 * A multi-type list adapter for notice entries that registers a single SystemMessageDelegate to
 * render its rows.
 */
package app.notice.ui;

import android.content.Context;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.notice.listener.SystemMessageDelegate;
import app.recycler.ViewHolder;
import app.common.adapter.MultiItemAdapter;

import java.util.List;

public class NoticeListAdapter extends MultiItemAdapter<NoticeBean> {
    public NoticeListAdapter(Context context, List<NoticeBean> items) {
        super(context, items);

        addItemDelegate(new SystemMessageDelegate(context));
    }

    @Override
    public void measureView(ViewHolder holder, View view) {
        // A measure spec of 0 is UNSPECIFIED with a size of 0, which lets the view take its
        // preferred size.
        view.measure(0, 0);
    }
}
