/*
 * Renders section headers (itemType 1) in the search list. It sets the title text and shows or
 * hides the divider according to the item's showDivider flag.
 */
package app.search.item;

import com.prirarix.whistle.R;

import app.recycler.delegate.ViewDelegate;
import app.recycler.ViewHolder;
import app.platform.client.module.search.entity.AppMessage;

public class TitleItemDelegate implements ViewDelegate {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_search_title;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return ((AppMessage) item).itemType == 1;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        AppMessage itemObject = (AppMessage) item;
        holder.setText(R.id.title, itemObject.content);
        // The flag is applied on every bind, so a reused header view never keeps another item's
        // divider state.
        holder.setVisible(R.id.divider, itemObject.showDivider);
    }
}
