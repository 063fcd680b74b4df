/*
 * Click listener with the same action as ReceivedNoticeContinuousClickA: it passes the fragment
 * and the row's params map to MyReceivedNoticeFragment.markItemRead. The delay goes to the
 * ContinuousClickListener base, which decides when onContinuousClick runs.
 */
package app.notice.listener;

import android.view.View;

import app.listener.ContinuousClickListener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Map;

public class ReceivedNoticeContinuousClickC extends ContinuousClickListener {
    public final MyReceivedNoticeFragment fragment;
    public final Map params;
    public ReceivedNoticeContinuousClickC(MyReceivedNoticeFragment fragment, int delay, Map params) {
        super(delay);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onContinuousClick(View v) {
        MyReceivedNoticeFragment.markItemRead(fragment, params);
    }
}
