/*
 * Shows one group announcement, identified by the announceId and groupId extras of the launching
 * intent, and lets group managers delete it. onCreate binds the views and calls loadAnnounce,
 * whose success handler fills them, shows the delete button and read count only to managers, and
 * then sends a mark-as-read request whose reply is ignored. Deleting goes through a confirm dialog
 * before its request, and a successful delete, a successful load or a load that finds the
 * announcement deleted all set RESULT_OK. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes the screen when its group is destroyed or the user is removed
 * from it.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.GroupAnnounceBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomHeadView;

import app.notice.util.CommonUtils;
import app.image.ImageLoader2;
import app.util2.LocalBroadcastUtils;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.GroupAnnounceTypeToken;
import app.api.ObjectDataToken;
import app.api.RawDataToken;
import app.api.ResponseCallback;
import app.api.ResponseErrorHandler;
import app.chat.group.AnnounceImageTarget;
import app.chat.group.AnnouncePhotoPreviewListener;
import app.chat.group.AnnounceReadOpenListener;
import app.listener.ContinuousClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群公告详情界面
 *
 */
public class AnnounceDetailActivity extends SwipeBackActivity {

    public static final int DEFAULT_INT = 0;

    public TextView userNameView;
    public TextView timeView;
    public TextView readCountView;
    public TextView titleView;
    public CustomHeadView headView;
    public TextView contentView;
    public View rightView;
    public ImageView imageView;

    /**
     * Read from intent extras in onCreate and sent with every request; groupId is also compared
     * against incoming group broadcasts.
     */
    public String announceId;
    public String groupId;

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    /**
     * 删除按钮
     */
    @Override
    public View createRightView() {
        // The button starts hidden (set below) and only becomes visible once a loaded announcement
        // reports that the user is a group manager.
        rightView = generateTextRightView(R.string.delete);
        rightView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View v) {
                // Without a network the click only toasts and returns, so no dialog is shown.
                if (!WhistleUtils.checkNetworkAndToast(AnnounceDetailActivity.this, true)) {
                    return;
                }
                WhistleUtils.createTwoButtonDialogRes(AnnounceDetailActivity.this, R.string.delete,
                    R.string.core_sure_delete_announce_tips, R.string.ok, R.string.cancel, false,
                    new ContinuousClickListener() {
                        @Override
                        public void onContinuousClick(View v) {
                            // Loading state 1 covers the delete request; the callback dismisses it
                            // after both success and failure.
                            AnnounceDetailActivity.this.setLoadingViewState(1);
                            ApiClient apiClient = ApiClient.getInstance();
                            ResponseCallback callback = new ResponseCallback() {
                                @Override
                                public void onResponse(final ApiRequest request) {
                                    final DataObject response = (DataObject) request.data;
                                    // On success the result is set before finish so the caller
                                    // receives RESULT_OK; on failure the server message is toasted
                                    // and the screen stays open.
                                    if (response.isOk()) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        showToast(response.getMsg());
                                    }
                                    dismissLoadingView();
                                }
                            };
                            HashMap<String, String> params = new HashMap<>();
                            params.put("announce_id", announceId);
                            params.put("group_id", groupId);
                            // The type token tells the request how to parse the reply into the
                            // DataObject read in the callback.
                            Type type = new ObjectDataToken(apiClient).getType();
                            AsyncExecutors.execute(new ApiRequest(400051, "m=announce&a=delete", params,
                                callback, type, HttpRequest.HttpMethod.GET));
                        }
                    }, null, DEFAULT_INT);
            }
        });
        rightView.setVisibility(View.GONE);
        return rightView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announce_detail_layout);
        setIphoneTitle(R.string.core_group_announce);
        announceId = getIntent().getStringExtra("announceId");
        groupId = getIntent().getStringExtra("groupId");

        headView = (CustomHeadView) findViewById(R.id.user_head);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        timeView = (TextView) findViewById(R.id.tv_time);
        titleView = (TextView) findViewById(R.id.tv_announce_title);
        contentView = (TextView) findViewById(R.id.tv_announce_content);
        imageView = (ImageView) findViewById(R.id.iv_announce_image);

        readCountView = (TextView) findViewById(R.id.tv_count_people);
        // The read count is a link that opens the reader list for this announcement.
        readCountView.setOnClickListener(new AnnounceReadOpenListener(this, 333));

        loadAnnounce();
        // The retry button repeats loadAnnounce, but only after the same network check used by the
        // delete button.
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(View v) {
                if (!WhistleUtils.checkNetworkAndToast(AnnounceDetailActivity.this, true)) {
                    return;
                }
                loadAnnounce();
            }

            @Override
            public void onEmptyClick(View v) {

            }
        });

        // These two actions must match the ones tested in onReceive; the receiver is unregistered
        // in onDestroy.
        LocalBroadcastUtils.registerActions(groupEventReceiver,
            "com.prirarix.whistle.action_emgroup_destroy",
            "com.prirarix.whistle.action_emgroup_user_removed");
    }

    public BroadcastReceiver groupEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_emgroup_destroy".equals(intent.getAction())
                || "com.prirarix.whistle.action_emgroup_user_removed".equals(intent.getAction())) {
                // Only events for this screen's group close it; a missing id simply fails the
                // equals test.
                String id = intent.getExtras().getString("groupId");
                if (groupId.equals(id)) {
                    finish();
                }
            }
        }
    };

    public final void loadAnnounce() {
        // Loading state 1 is shown until the handler either resets or replaces it.
        AnnounceDetailActivity.this.setLoadingViewState(1);
        ApiClient apiClient = ApiClient.getInstance();
        // Failures other than status 90021 fall through to the base handler, which is given the
        // activity's loading view.
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
                @Override
                public void handleFailure(ApiRequest request) {
                    // 90021: the announcement has been deleted
                    if (90021 == ((DataObject<GroupAnnounceBean>) request.data)
                            .getStatus()) {
                        // A deleted announcement switches to an empty state with its own wording
                        // and image, hides the empty button so there is nothing to retry, and
                        // still sets RESULT_OK.
                        AnnounceDetailActivity.this.setLoadingViewState(0);
                        AnnounceDetailActivity.this.actLoadingView.setEmptyWording(R.string.core_announce_deleted);
                        AnnounceDetailActivity.this.actLoadingView.setEmptyImage(R.drawable.icon_app_or_file_empty);
                        AnnounceDetailActivity.this.actLoadingView.setEmptyBtnVisible(false);
                        AnnounceDetailActivity.this.setResult(RESULT_OK);
                    } else {
                        super.handleFailure(request);
                    }
                }

                @Override
                public void handleSuccess(ApiRequest request) {
                    GroupAnnounceBean bean = ((DataObject<GroupAnnounceBean>) request.data)
                        .getData();
                    // Managers see the delete button, everyone else keeps it hidden.
                    rightView.setVisibility(bean.isGroupManager() ? View.VISIBLE : View.GONE);

                    headView.setUserBean(bean.getPublisher());
                    userNameView.setText(bean.getPublisher().getName());
                    timeView.setText(CommonUtils.formatDateTime(bean.getCreateTime()));

                    boolean isGroupAdmin = bean.isGroupManager();
                    if (isGroupAdmin) {
                        // The read count is turned into a string for the format argument, so a
                        // count of 5 is passed as "5"; for non-managers the text is left unset
                        // because the view is hidden below.
                        readCountView.setText(getResources().getString(
                                R.string.core_people_read_count, bean.getReadCount() + ""));
                    }
                    readCountView.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
                    titleView.setText(bean.getTitle());
                    contentView.setText(bean.getContent());
                    // An empty or missing image URL skips the whole block, so the image view keeps
                    // its layout state and gets no preview listener.
                    if (!TextUtils.isEmpty(bean.getImageUrl())) {
                        // The image is loaded into an AnnounceImageTarget rather than straight
                        // into imageView, and the load is skipped if the activity was destroyed
                        // while the request was running; the view and preview listener are still
                        // set up.
                        if (!AnnounceDetailActivity.this.isDestroyed()) {
                            ImageLoader2.loadIntoTarget(AnnounceDetailActivity.this, bean.getImageUrl(),
                                new AnnounceImageTarget(AnnounceDetailActivity.this));
                        }
                        imageView.setVisibility(View.VISIBLE);
                        // The preview receives a one-element list holding just this announcement's
                        // image.
                        ArrayList<String> imgs = new ArrayList<>();
                        imgs.add(bean.getImageUrl());
                        imageView
                            .setOnClickListener(new AnnouncePhotoPreviewListener(AnnounceDetailActivity.this,
                                333, imgs));
                    }
                    if (loadingView != null) {
                        loadingView.reset();
                    }

                    // mark the announcement as read
                    ApiClient readClient = ApiClient.getInstance();
                    HashMap<String, String> readParams = new HashMap<>();
                    readParams.put("announce_id", announceId);
                    Type readType = new RawDataToken(readClient).getType();
                    // The mark-as-read request has no callback, so its outcome is not checked and
                    // does not affect the screen.
                    AsyncExecutors.execute(new ApiRequest(400052, "m=announce&a=set", readParams, null,
                        readType, HttpRequest.HttpMethod.GET));
                    // A successful load also reports RESULT_OK, so the caller gets it even when
                    // the user only viewed the announcement.
                    AnnounceDetailActivity.this.setResult(RESULT_OK);
                }
            };
        HashMap<String, String> params = new HashMap<>();
        params.put("announce_id", announceId);
        params.put("group_id", groupId);
        // The reply is parsed into a DataObject carrying a GroupAnnounceBean, which both handler
        // branches cast request.data to.
        Type type = new GroupAnnounceTypeToken(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(400050, "m=announce&a=info", params, handler, type,
            HttpRequest.HttpMethod.GET));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so that group broadcasts no longer reach
        // a destroyed screen.
        LocalBroadcastUtils.unregisterReceiver2(groupEventReceiver);
    }

}
