/*
 * Click listener for a received notice row that marks the item read by calling
 * MyReceivedNoticeFragment.markItemRead with the fragment and the row's params map. The delay goes
 * unchanged to the ContinuousClickListener base, whose handling decides when onContinuousClick
 * runs.
 */
package app.notice.listener;

import android.view.View;

import app.listener.ContinuousClickListener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import java.util.Map;

public class ReceivedNoticeContinuousClickA extends ContinuousClickListener {
    public final MyReceivedNoticeFragment fragment;
    public final Map params;
    public ReceivedNoticeContinuousClickA(MyReceivedNoticeFragment fragment, int delay, Map params) {
        super(delay);
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onContinuousClick(View v) {
        MyReceivedNoticeFragment.markItemRead(fragment, params);
    }
}
