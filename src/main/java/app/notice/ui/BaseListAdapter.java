/*
 * A ListView adapter base that recycles row views: getView inflates layoutId only when no
 * convertView is offered, caches one ViewHolder per row in the view's tag, and passes position,
 * view and holder to the subclass's bindView.
 */
package app.notice.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseListAdapter2<T> {
    public int layoutId;
    public ViewHolders viewHolderFactory;

    public BaseListAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas);
        this.layoutId = layoutId;
        this.viewHolderFactory = new ViewHolders();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, parent, false);
        }
        ViewHolders.ViewHolder holder = (ViewHolders.ViewHolder) convertView.getTag();
        if (holder == null) {
            // ViewHolder is an inner class of ViewHolders, so it needs the factory instance as its
            // enclosing object.
            holder = this.viewHolderFactory.new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        this.bindView(position, convertView, holder);
        return convertView;
    }

    public abstract void bindView(int position, View view, ViewHolders.ViewHolder holder);
}
