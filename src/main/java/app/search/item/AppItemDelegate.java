/*
 * Renders search results whose itemType is 2 into item_my_app rows. The name shows the content
 * with the search keyword highlighted, and the icon is loaded from iconUrl into the head image.
 */
package app.search.item;

import android.widget.ImageView;

import com.prirarix.whistle.R;

import app.image.ImageLoader2;
import app.notice.util.UiUtils;
import app.recycler.delegate.ViewDelegate;
import app.recycler.ViewHolder;
import app.platform.client.module.search.entity.AppMessage;

public class AppItemDelegate implements ViewDelegate {
    @Override
    public int getItemLayoutId() {
        return R.layout.item_my_app;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // The cast is unchecked, so every item given to this delegate must be an AppMessage.
        return ((AppMessage) item).itemType == 2;
    }


    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        AppMessage itemObject = (AppMessage) item;
        holder.setText(R.id.name, UiUtils.highlightText(holder.context, itemObject.content,itemObject.keyword));
        ImageView headView = (ImageView) holder.getView(R.id.head);
        ImageLoader2.loadDefault(headView.getContext(), itemObject.iconUrl, headView);
    }
}
