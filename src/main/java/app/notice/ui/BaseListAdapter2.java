/*
 * A partial list adapter that serves its count and items straight from a caller-supplied list and
 * keeps a layout inflater for subclasses, which supply the row views.
 */
package app.notice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter2<T> extends BaseAdapter {
	public Context context;
	public List<T> items;
	public LayoutInflater inflater;

	public BaseListAdapter2(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so the id of an item shifts when the list changes.
		return position;
	}
}
