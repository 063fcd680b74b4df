/*
 * Builds the swipe menu for each row of the notice group list: a single delete item on the delete
 * background, with a white title of size 16.
 */
package app.contact.select;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.contact.view.NoticeGroupListActivity;

import app.notice.ui.swipe.SwipeMenuCreator;
import app.notice.ui.swipemenu.SwipeMenuItem;
import app.notice.util.CommonUtils;

public class NoticeGroupSwipeMenuCreator implements SwipeMenuCreator {
    public final NoticeGroupListActivity activity;

    public NoticeGroupSwipeMenuCreator(NoticeGroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(R.drawable.delete_item_bg);
        // The 90 dp width is converted to pixels so the item keeps the same physical size at any
        // screen density.
        deleteItem.width = CommonUtils.dpToPx(activity, 90.0f);
        deleteItem.titleSize = 16;
        // -1 is the color int for opaque white.
        deleteItem.titleColor = -1;
        deleteItem.title = deleteItem.context.getString(R.string.delete);
        deleteItem.id = R.id.swipe_delete;
        menu.menuItems.add(deleteItem);
    }
}
