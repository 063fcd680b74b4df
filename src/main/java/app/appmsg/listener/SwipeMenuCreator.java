/*
 * Builds the swipe menu for each message row. The menu holds a single delete button, which
 * SwipeDeleteListener acts on.
 */
package app.appmsg.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.appmsg.view.AppMessageListActivity;

import app.notice.ui.swipemenu.SwipeMenuItem;
import app.notice.util.CommonUtils;

public class SwipeMenuCreator implements app.notice.ui.swipe.SwipeMenuCreator {
    public final AppMessageListActivity activity;

    public SwipeMenuCreator(AppMessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu swipeMenu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
        deleteItem.setBackground(R.drawable.delete_item_bg);
        // 90dp is converted to pixels for the current screen density.
        deleteItem.width = CommonUtils.dpToPx(activity, 90.0f);
        deleteItem.titleSize = 16;
        // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white.
        deleteItem.titleColor = -1;
        deleteItem.title = activity.getString(R.string.delete);
        // The id lets click handling tell which menu item was pressed.
        deleteItem.id = R.id.swipe_delete;
        swipeMenu.menuItems.add(deleteItem);
    }
}
