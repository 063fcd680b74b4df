/*
 * Shows the screen that follows sending a notice, from which the user can close it, compose
 * another notice, share the notice link to QQ, WeChat or WeChat Moments, copy the link, or save
 * the receivers. onCreate reads the NoticeBean, picture path and save-receiver flag from the
 * intent and prepares the share title, link and text. onClick dispatches on the clicked view's id,
 * and shareTo passes the prepared fields with a platform name to WhistleUtils.shareToPlatform.
 */
package com.prirarix.whistle.module.notice.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.widget.BottomToast;
import app.notice.util.AppLogger;
import app.notice.listener.SaveReceiverDialogFragment;

import java.util.HashMap;

public class NoticeSendSucceededActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    public NoticeBean notice;

    public String picPath; // 分享图片
    public String logTag = NoticeSendSucceededActivity.class.getSimpleName();
    public String shareText;
    public String shareTitle;
    public String shareLink;
    public String receiverJson;

    /**
     * Holds this activity itself, used wherever a Context is needed.
     */
    public Context context;
    public boolean canSaveReceiver;
    public View saveReceiverButton;

    @Override
    public void onCreate(Bundle rsBundle) {
        super.onCreate(rsBundle);
        context = this;
        // The standard title bar is hidden because the layout supplies its own buttons, including
        // btn_right to close.
        getIphoneTitleView().setVisibility(View.GONE);
        setContentView(R.layout.notice_send_succed_activity_layout);

        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.btn_send_once_more).setOnClickListener(this);
        findViewById(R.id.btn_share_to_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_to_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_to_cfriends).setOnClickListener(this);
        findViewById(R.id.btn_share_to_link).setOnClickListener(this);
        saveReceiverButton = findViewById(R.id.btn_save_receiver);
        saveReceiverButton.setOnClickListener(this);

        // The "notice" extra is required: without it getTitle throws and the screen cannot open.
        notice = (NoticeBean) getIntent().getSerializableExtra("notice");
        shareTitle =  notice.getTitle() ;

        // Built once from the message id and reused for both sharing and copying.
        shareLink = WhistleUtils.buildNoticeShareUrl(notice.getMsg_id());
        picPath = getIntent().getStringExtra("picPath");
        canSaveReceiver = getIntent().getBooleanExtra("INTENT_CAN_SAVE_RECEIVER", false);
        // The save button is only made visible and receiverJson only read when the flag is set;
        // otherwise receiverJson stays null.
        if(canSaveReceiver) {
            saveReceiverButton.setVisibility(View.VISIBLE);
            receiverJson = getIntent().getStringExtra("INTENT_JSON_RECEIVER");
        }

        AppLogger.debug(logTag, "set image path : " + picPath);
        shareText = getString(R.string.share_text);
        AppLogger.debug(logTag, "constructor shareUrl : " + picPath);

    }
    /**
     * The listener only logs the outcome of the share; the user gets no message on error,
     * completion or cancel.
     */
    public final void shareTo(String to) {
        WhistleUtils.shareToPlatform(context, shareTitle, shareLink, shareText, picPath, null, new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                AppLogger.debug("zzzz","zzzzzzzzone key share error + platform"+platform+"  throwable--"+throwable);
                throwable.printStackTrace();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                AppLogger.debug("zzzz","zzzzzzzzone key share complete");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                AppLogger.debug("zzzz","zzzzzzzzone key share cancel");
            }
        },to);
    }

    @Override
    public void onClick(View arg0) {
        int id = arg0.getId();
        if (id == R.id.btn_right) {// 完成
            finish();
        } else if (id == R.id.btn_send_once_more) { //再发一条
             // The publish screen is started before this one finishes, so the user lands on the
             // new compose screen rather than going back here.
             context.startActivity(new Intent(context, NoticePublishActivity.class));
            finish();
        } else if (id == R.id.btn_share_to_qq) {// qq分享
            shareTo("QQ");
        } else if (id == R.id.btn_share_to_wechat) {// 微信朋友
            shareTo("Wechat");
        } else if (id == R.id.btn_share_to_cfriends) {// 微信朋友圈
            shareTo("WechatMoments");
        } else if (id == R.id.btn_share_to_link) {// 复制链接
            ((ClipboardManager) context.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("info", shareLink));
            BottomToast.showText(context, R.string.copy_succeed);
        } else if(id == R.id.btn_save_receiver) {
            // Passes the receiver JSON read in onCreate to the save dialog, shown under the tag
            // "saveGroup".
            new SaveReceiverDialogFragment(receiverJson).show(getFragmentManager(), "saveGroup");
        }
    }
}
