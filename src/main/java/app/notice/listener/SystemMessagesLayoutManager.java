/*
 * Linear layout manager that decides, after each layout pass, whether the system messages activity
 * shows its loading bar.
 */
package app.notice.listener;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

import app.notice.util.CommonUtils;

public class SystemMessagesLayoutManager extends LinearLayoutManager {

    public final SystemMessagesActivity activity;

    public SystemMessagesLayoutManager(SystemMessagesActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The bar is visible when there are no messages or the list does not fit on screen, that
        // is when the first visible item is not 0 or the last is not the final one. For example,
        // 20 items with 0 to 19 visible hide it, while 0 to 9 visible keep it.
        activity.loadingBar.setVisibility(
                CommonUtils.isListNullOrEmpty(activity.messages) ||
                        activity.layoutManager.findFirstVisibleItemPosition() != 0 ||
                        activity.layoutManager.findLastVisibleItemPosition() != activity.adapter.getItemCount() - 1
                        ? View.VISIBLE : View.GONE
        );
    }
}
