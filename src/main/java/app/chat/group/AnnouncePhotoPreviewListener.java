/*
 * Opens the image preview for an announcement when the view it is attached to is clicked. The
 * click goes through the ContinuousClickListener base, which receives howCount. The preview starts
 * at index 0 of imageList, with the detail activity's imageView as the source view.
 */
package app.chat.group;

import android.view.View;

import com.prirarix.whistle.module.chat.view.AnnounceDetailActivity;

import app.listener.ContinuousClickListener;
import app.notice.util.CommonUtils;

import java.util.ArrayList;

public class AnnouncePhotoPreviewListener extends ContinuousClickListener {
    public final AnnounceDetailActivity activity;
    public final ArrayList imageList;

    public AnnouncePhotoPreviewListener(AnnounceDetailActivity activity, int howCount, ArrayList imageList) {
        super(howCount);
        this.activity = activity;
        this.imageList = imageList;
    }

    @Override
    public void onContinuousClick(View v) {
        //点击图片预览的监听
        CommonUtils.openImagePreview(activity.context, imageList, activity.imageView, 0, false);
    }
}
