/*
 * Binds AgendaBean items to list rows and sets only each row's title text. A divider item gets its
 * own layout; every other item gets the normal to-do row. A new row is inflated on every call,
 * replacing any recycled view. The title view is looked up once per holder and then read from the
 * holder's cache.
 */
package com.prirarix.calendar.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirarix.calendar.R;

import app.notice.ui.BaseListAdapter2;
import app.notice.ui.ViewHolders;

import java.util.List;

/**
 * to-do 列表适配器
 */

public class CalendarToDoAdapter extends BaseListAdapter2<AgendaBean> {
    public ViewHolders viewFactory;
    public List<AgendaBean> list;

    public CalendarToDoAdapter(Context context, List<AgendaBean> list1) {
        super(context, list1);
        list = list1;
        viewFactory = new ViewHolders();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The item is read from the adapter's own reference to the list passed to the constructor,
        // so later changes to that list appear on the next getView call.
        AgendaBean item = list.get(position);

        if (item.isTimeDivider()) {     //显示时间分割
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.calendar_item_time_to_do_list, parent, false);

            convertView.setOnClickListener(null);
        } else {

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.calendar_item_to_do_list, parent, false);
        }

        ViewHolders.ViewHolder holder = (ViewHolders.ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = viewFactory.new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Both layouts must contain tv_todo_list_title, because divider rows and normal rows both
        // set their title through it.
        int titleId = R.id.tv_todo_list_title;
        View titleView = holder.views.get(titleId);
        if (titleView == null) {
            titleView = holder.itemView.findViewById(titleId);
            holder.views.put(titleId, titleView);
        }
        TextView main_title = (TextView) titleView;
        main_title.setText(item.getTitle());

        return convertView;
    }
}
