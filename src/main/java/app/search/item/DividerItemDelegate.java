/*
 * Supplies the item_search_divider layout for search list items whose itemType is 0. The row is
 * only its layout, and convert binds no data into it.
 */
package app.search.item;

import com.prirarix.whistle.R;

import app.recycler.delegate.ViewDelegate;
import app.recycler.ViewHolder;
import app.platform.client.module.search.entity.AppMessage;

public class DividerItemDelegate implements ViewDelegate {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_divider;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return ((AppMessage) item).itemType == 0;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        AppMessage itemObject = (AppMessage) item;

    }
}
