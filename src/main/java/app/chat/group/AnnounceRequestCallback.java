/*
 * Handles the response of the unread group-announcement request by showing a modal dialog for the
 * returned announcement. The bean is tagged with the chat fragment's conversation id before it
 * goes to the detail link's listener. The fragment's host activity supplies the context for both
 * inflation and dialog creation.
 */
package app.chat.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.widget.RoundedImageView;

import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.chat.robot.AnnounceDetailClickListener;
import app.notice.util.CommonUtils;

public class AnnounceRequestCallback extends ResponseErrorHandler {
    public final ChatFragment chatFragment;

    public AnnounceRequestCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void handleSuccess(ApiRequest request) {
        DataObject dataObject = (DataObject) request.data;
        GroupAnnounceBean bean = (GroupAnnounceBean) dataObject.getData();
        bean.setGroupId(chatFragment.toChatUsername);

        Activity holderAct = chatFragment.holderAct;

        View view = LayoutInflater.from(holderAct).inflate(R.layout.dialog_group_new_announce_layout, null);
        final AlertDialog dialog = new AlertDialog.Builder(holderAct, R.style.dialog).create();
        // contentTV is bound to the title view and shows the title; titleTV is bound to the
        // content view and shows the content.
        TextView contentTV = (TextView) view.findViewById(R.id.tv_announce_title);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_announce_content);
        TextView signTV = (TextView) view.findViewById(R.id.tv_announce_sign);
        TextView timeTV = (TextView) view.findViewById(R.id.tv_announce_time);
        RoundedImageView imageIV = (RoundedImageView) view.findViewById(R.id.iv_announce_image);
        imageIV.setRadius(CommonUtils.dpToPx(holderAct, 5.0F));

        // The detail link's listener receives the dialog itself and the bean carrying the group id
        // set above.
        view.findViewById(R.id.tv_announce_view).setOnClickListener(new AnnounceDetailClickListener(dialog, holderAct, bean));

        contentTV.setText(bean.getTitle());
        titleTV.setText(bean.getContent());
        signTV.setText(bean.getPublisherName());
        timeTV.setText(CommonUtils.formatDateTime(bean.getCreateTime()));
        String imageUrl = bean.getImageUrl();
        // An empty or null image URL hides the image view instead of starting a load.
        imageIV.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderUtils.displayTalkImage(imageIV, imageUrl);
        }

        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set after show() because AlertDialog installs its default content
        // when it is first shown, which would replace a view set earlier.
        dialog.setContentView(view);
    }

    /**
     * Failures are ignored, so no dialog appears when the request fails.
     */
    @Override
    public void handleFailure(ApiRequest request) {

    }
}
