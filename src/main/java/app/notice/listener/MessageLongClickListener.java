/*
 * Shows a small delete popup above a system message row on long press, and deletes that row when
 * the popup's delete item is tapped. The delegate supplies the SystemMessagesActivity whose
 * messages list and adapter are changed. Position and notice are the values captured when the row
 * was bound, so position indexes the list as it was at bind time.
 */
package app.notice.listener;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.notice.util.ClickThenDismissListener;
import app.notice.util.UiUtils;

import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.module.notice.view.SystemMessagesActivity;

public class MessageLongClickListener implements View.OnLongClickListener {
    public final SystemMessageDelegate adapter;
    public final int position;
    public final NoticeBean notice;

    public MessageLongClickListener(SystemMessageDelegate adapter, int position, NoticeBean notice) {
        this.adapter = adapter;
        this.position = position;
        this.notice = notice;
    }

    @Override
    public boolean onLongClick(View v) {
        TitleBarActivity titleBarActivity = adapter.activity;
        // Delete action: removes the row at its captured position and refreshes the list. Once no
        // messages remain it switches the loading view to the empty wording. It then posts a
        // SystemMessagesLoader carrying the message id to the application handler.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemMessagesActivity activity = adapter.activity;
                String msgId = notice.getMsg_id();
                activity.messages.remove(position);
                // the footer wrapper is the adapter the list shows
                activity.adapter.notifyDataSetChanged();
                if (activity.messages.isEmpty()) {
                    activity.setLoadingViewState(0);
                    activity.actLoadingView.setEmptyWording(activity.getString(R.string.message_send_is_null));
                }
                activity.application.handler.post(new SystemMessagesLoader(activity, msgId));
            }
        };
        int[] location = new int[2];
        v.getLocationInWindow(location);
        PopupWindow window = new PopupWindow();
        View popView = View.inflate(titleBarActivity, R.layout.system_message_delete_pop_view, null);
        ((TextView) popView.findViewById(R.id.popup_delete)).setOnClickListener(new ClickThenDismissListener(clickListener, window));
        // measure(0, 0) passes UNSPECIFIED specs, so the popup view reports its natural size
        // before it is shown. The x and y below depend on those measured sizes.
        popView.measure(0, 0);
        window.setContentView(popView);
        window.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        window.setFocusable(false);
        // Centres the popup over the row. With the row at x=100, row width 600 and popup width
        // 200, x = 100 - 100 + 300 = 300. The y value puts the popup's bottom edge at the row's
        // top.
        int x = location[0] - popView.getMeasuredWidth() / 2 + v.getMeasuredWidth() / 2;
        int y = location[1] - popView.getMeasuredHeight();
        int titleHeight = titleBarActivity.getTitleHeight();
        // 条目被标题栏遮住时，弹窗底部对齐标题栏底部
        if (location[1] < UiUtils.getStatusBarHeight(titleBarActivity) + titleHeight) {
            int titleHeight1 = titleBarActivity.getTitleHeight();
            // Example: status bar 60 and title 120 with the row top at 100 gives 100 < 180, so y
            // becomes 180 minus the popup height.
            y = UiUtils.getStatusBarHeight(titleBarActivity) + titleHeight1 - popView.getMeasuredHeight();
        }
        window.showAtLocation((View) v.getParent(), Gravity.LEFT | Gravity.TOP, x, y);
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
