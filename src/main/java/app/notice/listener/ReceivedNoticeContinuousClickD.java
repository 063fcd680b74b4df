/*
 * Click listener with the same action as ReceivedNoticeContinuousClickB: it passes the fragment
 * and the row's params map to MyReceivedNoticeFragment.deleteItem. The delay goes to the
 * ContinuousClickListener base, which decides when onContinuousClick runs.
 */
package app.notice.listener;

import android.view.View;

import app.listener.ContinuousClickListener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Map;

public class ReceivedNoticeContinuousClickD extends ContinuousClickListener {
    public final MyReceivedNoticeFragment fragment;
    public final Map params;
    public ReceivedNoticeContinuousClickD(MyReceivedNoticeFragment fragment, int delay, Map params) {
        super(delay);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onContinuousClick(View v) {
        MyReceivedNoticeFragment.deleteItem(fragment, params);
    }
}
