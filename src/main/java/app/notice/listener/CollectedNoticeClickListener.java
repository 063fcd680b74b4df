/*
 * Opens the detail screen for a notice chosen from the collected-notices list.
 */
package app.notice.listener;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.notice.view.MyCollectedNoticeFragment;
import com.prirarix.whistle.module.notice.view.NoticeDetailActivity;

import app.listener.ContinuousClickListener;

public class CollectedNoticeClickListener extends ContinuousClickListener {
    public final NoticeBean notice;
    public final MyCollectedNoticeFragment fragment;

    /**
     * The list position is passed up to ContinuousClickListener. This class does not read it
     * itself.
     */
    public CollectedNoticeClickListener(MyCollectedNoticeFragment fragment, int position, NoticeBean notice) {
        super(position);
        this.notice = notice;
        this.fragment = fragment;
    }

    @Override
    public void onContinuousClick(View v) {
        Intent intent = new Intent(fragment.context4, NoticeDetailActivity.class);
        // The notice travels as Gson JSON under the "message" extra, so the detail screen has to
        // parse it back into a compatible type. The "from_collect_list" extra marks that the
        // screen was opened from this list.
        intent.putExtra("message", WhistleUtils.gson.toJson(notice));
        intent.putExtra("from_collect_list", true);
        fragment.startActivity(intent);
    }
}
