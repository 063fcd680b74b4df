/*
 * When opened from the chat screen, takes the checked files from the browser's adapter, builds one
 * progress row per file in the host activity's upload container, and starts one UploadTask per
 * row; from any other screen it defers to BaseFragment. Each successful response is parsed into a
 * FileResponseBean, announced by local broadcast with the local path, download URL and user jid,
 * and the row is then handed to RemoveUploadViewTask after 500 ms. itemViews and filePaths share
 * indexes, and uploadTasks collects started tasks so the cancel dialog can stop them. A
 * connectivity receiver lives from onCreateView to onDestroy and marks every row failed when the
 * network drops.
 */
package com.prirarix.whistle.module.notice.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.IMUploadFileItemView;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import app.selector.ui.BaseFragment;
import app.util2.LocalBroadcastUtils;
import app.selector.model.FileItem;
import app.api.ApiCallback;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.UploadTask;
import app.api.AsyncExecutors;
import app.notice.util.CommonUtils;
import app.notice.listener.UploadRetryClickListener;
import app.notice.listener.RemoveUploadViewTask;
import app.widget.BottomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpRequestBase;

public class AttachmentSelectFragment extends BaseFragment {

    public static final int REQUEST_CODE_NONE = 0;

    /**
     * Set in onAttach; every upload, dialog and broadcast below goes through this host.
     */
    public AttachmentSelectActivity activity;
    /**
     * Decided once in onCreateView; when false, back, navigate-back and upload all fall through to
     * BaseFragment.
     */
    public boolean fromChat = false;
    public LinearLayout fileListContainer;

    /**
     * Rows of the current batch, used to find a row's index into filePaths and to mark every row
     * failed on network loss.
     */
    public List<IMUploadFileItemView> itemViews = new ArrayList<>();

    /**
     * Filled with the same rows as itemViews; uploadSelectedFiles iterates this list to start one
     * upload per row.
     */
    public List<IMUploadFileItemView> uploadItemViews = new ArrayList<>();

    /**
     * Every task started by uploadFile, kept so the confirm dialog can cancel it and abort its
     * HTTP request.
     */
    public List<UploadTask> uploadTasks = new ArrayList<>();

    /**
     * Cleared together with itemViews on each batch, so the indexes line up for every batch.
     */
    public List<String> filePaths = new ArrayList<>();
    /**
     * True while uploads are running; onNavigateBack reads it to ask before giving up.
     */
    public boolean uploading = false;

    public String userJid;

    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 网络环境变化监听器
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only loss of connectivity matters here; a change that still leaves a network
            // available is ignored.
            boolean available = WhistleUtils.isNetworkAvailable(AttachmentSelectFragment.this.activity);
            if (available) {
                return;
            }

            for (IMUploadFileItemView itemView : itemViews) {
                itemView.getFailedView().setVisibility(View.VISIBLE);
            }

            // Lets navigate-back skip the give-up prompt once all rows are shown as failed.
            uploading = false;

            uploadTasks.clear();
        }
    };

    @Override
    public void onBackPressed() {
        // Unlike onNavigateBack, this path does not check uploading, only whether a selection is
        // pending.
        if (fromChat) {
            // selectionPending comes from BaseFragment.
            if (selectionPending) {
                showCancelConfirm(R.string.im_file_select_cancel_confirm);
            } else {
                activity.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNavigateBack() {
        if (fromChat) {
            if (uploading) {
                showCancelConfirm(R.string.file_is_uploading_confirm_give_up);
            } else {
                if (selectionPending) {
                    showCancelConfirm(R.string.im_file_select_cancel_confirm);
                } else {
                    activity.finish();
                }
            }
        } else {
            super.onNavigateBack();
        }
    }

    /**
     * The int is used as the message string resource of a two-button dialog; only OK has a
     * listener, and it stops every task before finishing the activity.
     */
    public final void showCancelConfirm(int viewId) {
        WhistleUtils.showTwoButtonDialog(activity, R.string.tips, viewId,
                R.string.ok, R.string.cancel, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //取消上传文件请求，停止上传操作
                        for (UploadTask task : uploadTasks) {
                            task.cancel(true);
                            HttpRequestBase httpPost = task.httpPost;
                            if (httpPost != null) {
                                // Aborting the Apache request stops a transfer that is already in
                                // flight, which cancelling the task alone may not interrupt.
                                httpPost.abort();
                            }
                        }

                        uploading = false;
                        activity.finish();
                    }
                }, null);
    }

    @Override
    public void uploadSelectedFiles() {
        if (fromChat) {
            // 上传时更改标题并隐藏返回键
            Intent undoneIntent = new Intent();
            undoneIntent
                    .setAction("com.prirarix.whistle.action_change_ui_hide_back_show_close_btn");
            // Sent before the selection is checked, so the UI changes even if nothing turns out to
            // be selected.
            activity.sendBroadcast(undoneIntent);

            List<String> selectItems = new ArrayList<String>();
            List<FileItem> fileItems = browser.adapter.selectedItems;
            for (int i = 0; fileItems != null && i < fileItems.size(); i++) {
                // Only items still checked are uploaded; a null selection list leaves selectItems
                // empty and the method returns.
                if (fileItems.get(i).checked) {
                    selectItems.add(fileItems.get(i).path);
                }
            }

            if (CommonUtils.isListNullOrEmpty(selectItems)) {
                return;
            }
            // Replaced before any row is built so that row i uploads filePaths entry i; for
            // example, selecting a.txt and b.pdf gives rows 0 and 1 mapped to those paths.
            filePaths.clear();
            filePaths.addAll(selectItems);
            fileListContainer = activity.uploadContainer;
            fileListContainer.removeAllViews();
            itemViews.clear();
            uploadItemViews.clear();

            for (int i = 0; i < selectItems.size(); i++) {
                IMUploadFileItemView itemView = new IMUploadFileItemView(activity, new File(selectItems.get(i)));
                itemViews.add(itemView);
                uploadItemViews.add(itemView);

                fileListContainer.addView(itemView);

                // Each row gets its own retry listener bound to that row, so a failed file can be
                // resent alone.
                itemView.setFailedClickListener(new UploadRetryClickListener(this, itemView));
            }

            activity.scrollView.setVisibility(View.VISIBLE);

            // A local name that hides the field; it refers to uploadItemViews, not to itemViews.
            List<IMUploadFileItemView> itemViews = this.uploadItemViews;
            uploading = true;
            for (int i = 0; i < itemViews.size(); i++) {
                uploadFile(itemViews.get(i));
            }
        } else {
            super.uploadSelectedFiles();
        }
    }

    public final void uploadFile(final IMUploadFileItemView itemView) {
        uploading = true;
        // The row's position in itemViews gives its path, so the row must belong to the current
        // batch.
        int position = itemViews.indexOf(itemView);
        String filePath = filePaths.get(position);

        // A file deleted after selection fails at once with a toast and never creates a task.
        if (!new File(filePath).exists()) {
            BottomToast.showText(activity, "文件不存在");
            itemView.getFailedView().setVisibility(View.VISIBLE);
            return;
        }

        AttachmentSelectActivity activity = this.activity;
        ApiCallback onResultListener = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                Object obj = request.data;
                // A response with no data is treated as a failure, and the row shows its retry
                // view.
                if (null != obj) {
                    FileResponseBean resp = WhistleUtils.gson.fromJson((String) obj, FileResponseBean.class);
                    onUploadFileFinish(filePath, itemView, resp);
                } else {
                    itemView.getFailedView().setVisibility(View.VISIBLE);
                }
            }
        };
        CommonUtils.UploadResultCallback progressCallback = new CommonUtils.UploadResultCallback() {
            @Override
            public void onResult(int code) {
                // The reported code is used directly as a percentage, for example 42 sets the bar
                // to 42 and the label to "42%".
                int progress = code;
                itemView.progressBar.setProgress(progress);
                itemView.progressText.setText(progress + "%");
            }
        };
        ApiRequest request = new ApiRequest(200001, WhistleApplication.instance.cloudConfig.getUrl_upload(), filePath, onResultListener, null);
        UploadTask task = new UploadTask(request, activity, progressCallback);
        task.executeOnExecutor(AsyncExecutors.executor);
        // Added after execution starts; a task is only cancellable from the dialog once it is in
        // this list.
        uploadTasks.add(task);
    }

    private void onUploadFileFinish(String filePath, IMUploadFileItemView itemView, FileResponseBean resp) {
        // The server returns a relative file_url, which is appended to the download base URL.
        String file_url = CloudUrls.getDownloadUrl() + resp.getFile_url();
        Bundle bundle = new Bundle();
        bundle.putString("file_local_path", filePath);
        bundle.putString("file_path", file_url);
        bundle.putString("user_jid", userJid);
        LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.im_file_upload_finish", bundle);
        itemView.closeView.setVisibility(View.VISIBLE);

        // The row keeps its close view visible for half a second before RemoveUploadViewTask runs
        // on the main thread.
        mainHandler.postDelayed(new RemoveUploadViewTask(this, itemView), 500);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AttachmentSelectActivity, or this cast throws.
        this.activity = (AttachmentSelectActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        String extra = intent.getStringExtra("keyClassName");
        // The keyClassName extra must be present, since equals is called on it directly.
        fromChat = extra.equals(ChatActivity.class.getName());

        if (fromChat) {
            userJid = activity.getIntent().getStringExtra("user_jid");
        }

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired across
        // the fragment's lifecycle.
        activity.registerReceiver(connectivityReceiver, filter);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        activity.unregisterReceiver(connectivityReceiver);
    }
}
