/*
 * Load-more listener holding the system-messages activity; its body declares only this field and
 * the constructor.
 */
package app.notice.listener;

import app.recycler.wrapper.FooterLoadMoreAdapter.LoadMoreListener;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

public class SystemMessagesCallback implements LoadMoreListener {
    public final SystemMessagesActivity activity;

    public SystemMessagesCallback(SystemMessagesActivity activity) {
        this.activity = activity;
    }
}
