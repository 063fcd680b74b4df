/*
 * Caches child-view lookups for a list item. ViewHolder wraps the item view and stores each
 * findViewById result in a SparseArray keyed by id, with typed helpers for image and text views.
 */
package app.notice.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder支持类
 *
 */
public class ViewHolders {

    public class ViewHolder {

        public View itemView;

        public SparseArray<View> views;

        public ViewHolder(View itemView){
            this.itemView = itemView;
            views = new SparseArray<View>();
        }

        /**
         * The cast to T is unchecked, so a wrong type fails at the caller. A missing id stores
         * null and is searched again on the next call.
         */
        public <T extends View> T findView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = itemView.findViewById(id);
                views.put(id, v);
            }

            return (T) v;
        }

        public ImageView findImageView(int id) {
            return (ImageView) findView(id);
        }

        public TextView findTextView(int id) {
            return (TextView) findView(id);
        }
    }
}
