package app.notice.listener;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;

/**
 * 通知列表选择器回调
 */
public class NoticeItemSelectListener implements SingleSelectLayout.OnSelectChangedListener {

    public final MyNoticeFragment host;

    public NoticeItemSelectListener(MyNoticeFragment host) {
        this.host = host;
    }

    /**
     * The selector position is used directly as an index into host.fragments, so selector items
     * and fragments must be kept in the same order.
     */
    @Override
    public void onSelect(View selector, int pos, int id) {
        // The tab row's first layout can select before the list is filled (200 ms after the
        // fragments are bound); bindFragments has shown the received list by then.
        if (pos >= this.host.fragments.size()) {
            return;
        }

        // 切换到某一项的界面
        // The first layout pass can select before the delayed tab update has filled the list;
        // bindFragments has already shown the received list then.
        if (pos >= this.host.fragments.size()) {
            return;
        }
        this.host.showFragment(this.host.fragments.get(pos));
    }
}
