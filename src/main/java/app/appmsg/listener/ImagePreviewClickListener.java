/*
 * Opens a full-screen preview of a notice's images when one of them is tapped. The preview starts
 * at the tapped image's index.
 */
package app.appmsg.listener;

import android.view.View;

import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.appmsg.view.AppMessageDetailActivity;

import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public class ImagePreviewClickListener extends ContinuousClickListener {

    public final AppMessageDetailActivity activity;
    /**
     * Index of the tapped image within the notice's image path list.
     */
    public final int position;

    public ImagePreviewClickListener(AppMessageDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onContinuousClick(View view) {
        // The message content is parsed from JSON on each click, so the preview reads whatever
        // noticeBean holds at that moment.
        NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(activity.noticeBean.getMsg_content(), NoticeContentBean.class);
        // The paths are copied into a new ArrayList, which is the type handed to openImagePreview.
        ArrayList<String> list = new ArrayList<>(noticeContentBean.getImg_path());
        CommonUtils.openImagePreview(activity, list, view, position, false);
    }
}
