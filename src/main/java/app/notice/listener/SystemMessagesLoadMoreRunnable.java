/*
 * Runnable that asks the system messages activity to load messages, then sets the loading bar hint
 * to the pull-up-for-more text.
 */
package app.notice.listener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

public class SystemMessagesLoadMoreRunnable implements Runnable{

    public final SystemMessagesCallback holder;

    public SystemMessagesLoadMoreRunnable(SystemMessagesCallback holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        SystemMessagesActivity systemMessagesActivity = holder.activity;
        int i = SystemMessagesActivity.DEFAULT_INDEX;
        systemMessagesActivity.loadMessages();
        holder.activity.loadingBar.setHintText(R.string.pull_up_more);
    }
}
