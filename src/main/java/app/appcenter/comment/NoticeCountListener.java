/*
 * Shows AppDetailFragment's recent-message panel only when the notice manager reports more than
 * zero notices; the loaded list itself is ignored.
 */
package app.appcenter.comment;

import android.view.View;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.album.picker.NoticeManager;

import java.util.List;

public class NoticeCountListener implements NoticeManager.NoticesCallback {

    public final AppDetailFragment fragment;

    public NoticeCountListener(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(int count, List<NoticeBean> msgs) {
        int subNum = count;
        fragment.recentMsgPanel.setVisibility(subNum > 0 ? View.VISIBLE : View.GONE);
    }
}
