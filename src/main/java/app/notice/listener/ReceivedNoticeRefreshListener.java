/*
 * Final step of the swipe refresh. Once the account lookup reports back, it sets the fragment's
 * clearOnNextLoad flag and requests notices from the server; the result object itself is not read.
 */
package app.notice.listener;

import com.prirarix.whistle.module.notice.view.MyReceivedNoticeFragment;

import app.album.picker.InstanceHolder;
import app.notice.util.ResultCallback;

public final class ReceivedNoticeRefreshListener extends ResultCallback<InstanceHolder> {
    public final MyReceivedNoticeFragment fragment;

    public ReceivedNoticeRefreshListener(MyReceivedNoticeFragment myReceivedNoticeFragment) {
        fragment = myReceivedNoticeFragment;
    }

    @Override
    public final void onResult(InstanceHolder instanceHolder) {
        MyReceivedNoticeFragment fragment = this.fragment;
        // The flag is set before the request starts, so it is already true when that request runs.
        fragment.clearOnNextLoad = true;
        fragment.requestNoticesFromServer();
    }
}
