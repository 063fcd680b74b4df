/*
 * Fills a swipe menu for a collected-notice row with up to two buttons, based on the fragment it
 * is given. A relay button is added only when the fragment's hasAuthority flag is set, and a
 * cancel-collect button is always added after it. Both buttons share one style, and each carries a
 * resource id so the menu's click handling can tell them apart.
 */
package app.notice.listener;

import android.graphics.Color;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.swipemenu.SwipeMenu;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;

import app.notice.ui.swipe.SwipeMenuCreator;
import app.notice.ui.swipemenu.SwipeMenuItem;
import app.notice.util.CommonUtils;

public class NoticeCollectedSwipeMenuCreator implements SwipeMenuCreator {

    private final MyCollectedNoticeFragment fragment;

    public NoticeCollectedSwipeMenuCreator(MyCollectedNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        int color = Color.WHITE;
        int size = 14;
        if (this.fragment.hasAuthority) {
            SwipeMenuItem relay = new SwipeMenuItem(this.fragment.context);
            relay.setBackground(R.drawable.swipe_relay_notice_item_bg);
            // Width is 80 dp converted to pixels for the screen's density, so both buttons take
            // the same space on any device.
            relay.width = CommonUtils.dpToPx(this.fragment.context, 80.0F);
            relay.titleSize = size;
            relay.titleColor = color;
            relay.title = this.fragment.getString(R.string.relay);
            relay.icon = relay.context.getResources().getDrawable(R.drawable.icon_swipe_replay_notice);
            relay.id = R.id.swipe_notice_relay;
            menu.menuItems.add(relay);
        }

        SwipeMenuItem cancel = new SwipeMenuItem(this.fragment.context);
        cancel.setBackground(R.drawable.swipe_cancel_collect_item_bg);
        cancel.width = CommonUtils.dpToPx(this.fragment.context, 80.0F);
        cancel.titleSize = size;
        cancel.titleColor = color;
        cancel.title = this.fragment.getString(R.string.cancel_collect_notice);
        cancel.icon = cancel.context.getResources().getDrawable(R.drawable.icon_swipe_cancel_collect_notice);
        cancel.id = R.id.swipe_cancel_collect;
        // Added after the relay item, so when both buttons exist the cancel button sits second in
        // the menu.
        menu.menuItems.add(cancel);
    }
}
