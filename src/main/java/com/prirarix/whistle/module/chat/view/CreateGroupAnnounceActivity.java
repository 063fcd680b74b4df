/*
 * Lets the user write a group announcement with a title and content, and send it once the network
 * check passes. Sending shows a loading state and builds an Rx chain. ImageUploadSubscriber, given
 * announceId, is the source, AnnounceRequestMapper turns its output into the request using the
 * title and content, and AnnounceCreateConsumer receives the result. Leaving with any non-blank
 * field asks for confirmation first. A destroyed-group or removed-user broadcast for the intent's
 * group closes the screen.
 */
package com.prirarix.whistle.module.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.listener.ContinuousClickListener;
import app.util2.LocalBroadcastUtils;
import app.api.ImageUploadSubscriber;
import app.chat.group.AnnounceHistoryClickListener;
import app.chat.group.AnnounceImageClearListener;
import app.chat.group.AnnounceTextWatcher;
import app.chat.group.AnnounceCreateConsumer;
import app.chat.group.AnnounceRequestMapper;

import io.reactivex.internal.operators.observable.ObservableCreate;

public class CreateGroupAnnounceActivity extends IphoneTitleBarActivity {

    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    public EditText titleEdit;
    public EditText contentEdit;

    public TextView titleCountView;
    public TextView contentCountView;

    public View sendView;
    public ImageView addImageButton;
    public ImageView deleteImageButton;

    /**
     * Starts empty and is passed to ImageUploadSubscriber each time send is pressed.
     */
    public String announceId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_announce_layout);
        setIphoneTitle(R.string.core_announce_edit);

        titleEdit = findViewById(R.id.et_title);
        contentEdit = findViewById(R.id.et_content);
        addImageButton = findViewById(R.id.iv_btn_add_image);
        deleteImageButton = findViewById(R.id.iv_delete_image_btn);

        titleCountView = findViewById(R.id.tv_title_count);
        contentCountView = findViewById(R.id.tv_content_count);

        addImageButton.setOnClickListener(new AnnounceHistoryClickListener(this, 333));
        deleteImageButton.setOnClickListener(new AnnounceImageClearListener(this, 333));

        // A single watcher is shared by both fields, so an edit to either one triggers it.
        AnnounceTextWatcher textWatcher = new AnnounceTextWatcher(this);
        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);

        if(getCurrentFocus() != null) getCurrentFocus().clearFocus();

        // 当群组被解散时退出页面
        LocalBroadcastUtils.registerActions(groupReceiver, "com.prirarix.whistle.action_emgroup_destroy", "com.prirarix.whistle.action_emgroup_user_removed");
    }

    @Override
    public View createLeftView() {
        View leftView = generateDefaultLeftView();
        leftView.setOnClickListener(new ContinuousClickListener(333) {
            @Override
            public void onContinuousClick(View view) {
                // Text is trimmed, so whitespace-only fields count as empty and "  " in both
                // leaves without a dialog.
                if(TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    finish();
                }else {
                    showDiscardDialog();
                }
            }
        });
        return leftView;
    }

    @Override
    public View createRightView() {
        sendView = generateTextRightView(R.string.core_announce_send);
        sendView.setOnClickListener(new ContinuousClickListener() {
            @Override
            public void onContinuousClick(View view) {
                if (WhistleUtils.checkNetworkAndToast(CreateGroupAnnounceActivity.this, true)) {
                    setLoadingViewState(1);
                    // The title and content are sent untrimmed, exactly as typed.
                    String title = titleEdit.getText().toString();
                    String content = contentEdit.getText().toString();

                    // The chain is built fresh on every tap that passes the network check.
                    new ObservableCreate<>(new ImageUploadSubscriber(announceId, CreateGroupAnnounceActivity.this))
                        .flatMap(new AnnounceRequestMapper(CreateGroupAnnounceActivity.this, title, content))
                        .subscribe(new AnnounceCreateConsumer(CreateGroupAnnounceActivity.this, title, content));
                }
            }
        });
        // The send button starts disabled when the title bar is created.
        sendView.setEnabled(false);
        return sendView;
    }

    @Override
    public void onBackPressed() {
        if(TextUtils.isEmpty(titleEdit.getText().toString().trim()) && TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            super.onBackPressed();
        } else {
            showDiscardDialog();
        }
    }

    public final void showDiscardDialog() {
        // Confirming finishes the screen and discards the text; the cancel button has no listener
        // and only closes the dialog.
        WhistleUtils.createTwoButtonDialogRes(CreateGroupAnnounceActivity.this, R.string.tips, R.string.core_announce_edit_save_tips, R.string.confirm, R.string.cancel, false, new ContinuousClickListener(333) {
            @Override
            public void onContinuousClick(View view) {
                CreateGroupAnnounceActivity.this.finish();
            }
        }, null, 0);
    }

    public BroadcastReceiver groupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.prirarix.whistle.action_emgroup_destroy".equals(intent.getAction()) || "com.prirarix.whistle.action_emgroup_user_removed".equals(intent.getAction())) {
                String groupId = intent.getExtras().getString("groupId");
                // Compares against this screen's own "groupId" intent extra, so only broadcasts
                // for that group close it.
                if (getIntent().getStringExtra("groupId").equals(groupId)) {
                    CreateGroupAnnounceActivity.this.finish();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(groupReceiver);
    }
}
