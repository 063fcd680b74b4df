/*
 * A BaseAdapter whose areAllItemsEnabled reports false and whose getItemId returns the position
 * itself; ITEM_TYPE_DEFAULT names view type 0.
 */
package app.notice.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class PlaceholderAdapter extends BaseAdapter {
    public static final int ITEM_TYPE_DEFAULT = 0;

    public PlaceholderAdapter() {
    }

    public boolean areAllItemsEnabled() {
        // Returning false tells ListView that some rows may be disabled, so it asks isEnabled
        // about each position.
        return false;
    }

    public boolean isEnabled(int position) {
        throw null;
    }

    public int getCount() {
        throw null;
    }

    public Object getItem(int position) {
        throw null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so row 3 gets id 3.
        return (long) position;
    }

    public int getViewTypeCount() {
        throw null;
    }

    public int getItemViewType(int position) {
        throw null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        throw null;
    }
}
