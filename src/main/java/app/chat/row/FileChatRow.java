/*
 * Displays a file message and manages its download. Tapping a received file checks expiry, then
 * opens the local copy or downloads it, asking for confirmation on mobile data first. Download
 * progress and outcome are written back into the message's attributes and saved through the chat
 * manager, so onSetUpView can rebuild the row's state from the message alone. Ids of messages
 * being downloaded live in a set persisted to preferences, and the running task is registered with
 * the hosting ChatActivity. A long press shows a reply/share/delete popup whose buttons are
 * handled by separate listener classes that call back into this row.
 */
package app.chat.row;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.prirarix.baselib.view.TitleBarActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.MiddleMultilineTextView;
import com.prirarix.whistle.module.browser.view.OpenFileActivity;
import com.prirarix.whistle.module.chat.view.ChatActivity;

import app.album.picker.ChatMessageHelper;
import file.selector.util.OfficeFileTypes;
import app.database.LocalPrefs;
import app.notice.util.AppLogger;
import app.notice.util.DismissDialogListener;
import app.util2.DialogClickListener;
import app.notice.util.FileSizeUtils;
import app.notice.util.NoticeHelper;
import app.notice.util.UiUtils;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileChatRow extends TextChatRow {
    public MiddleMultilineTextView fileNameView;
    public TextView fileSizeView;
    public ImageView fileIconView;
    public ProgressBar downloadProgress;
    public View downloadFailedView;
    /**
     * True from onStart until the download completes or fails. While set, bubble clicks
     * are ignored, so one row cannot start a second download.
     */
    public boolean downloading = false;
    /**
     * 正在下载的文件list
     */
    public Set<String> downloadingIds;
    /**
     * Handle of the latest download this row tried to start, or null when it could not start. The
     * callbacks use it to register and unregister the task with the activity.
     */
    public NoticeHelper.DownloadThread downloadTask;

    public ChatActivity chatActivity;

    public FileChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        // The hosting context must be a ChatActivity; any other context fails this cast when the
        // row is created.
        chatActivity = (ChatActivity) context;
        // Loads the persisted set of in-progress message ids. onStart, onFinish and onError each
        // change this same set and save it again.
        downloadingIds = LocalPrefs.getStringSet2("im_file_download_ing_list_sp", new HashSet<String>());
    }

    @Override
    public void onInflatView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ? R.layout.ease_row_received_file_ws
                : R.layout.ease_row_sent_file_ws, this);
    }

    @Override
    public void onFindViewById() {
        fileNameView = (MiddleMultilineTextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        fileIconView = (ImageView) findViewById(R.id.iv_file_icon);
        downloadProgress = (ProgressBar) findViewById(R.id.download_progress_bar);
        setDownloadProgressBar(downloadProgress);
        downloadFailedView = findViewById(R.id.view_download_failed);
        // Tapping the failed-download marker retries with the share flag off, going through the
        // same expiry and network checks as a normal tap.
        downloadFailedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                downloadOrConfirm(false);
            }
        });
    }

    // file_download_state: 0 downloading, 1 downloaded, 2 failed, 3 expired
    @Override
    public void onSetUpView() {
        try {
            fileNameView.setText(message.getStringAttribute("file_name"));
            fileSizeView.setText(String.valueOf(FileSizeUtils.formatSize(message.getLongAttribute("file_size"))));
            fileIconView.setImageResource(FileSizeUtils.getFileIconRes(message.getStringAttribute("file_type")));
            // The bar shows only while a download is flagged as running and the state is neither
            // failed nor expired. For example, running true with state 2 hides the bar and shows
            // the failed marker instead.
            boolean fileProgress = message.getBooleanAttribute("file_download_ing_state", false) && message.getIntAttribute("file_download_state", 0) != 2 && message.getIntAttribute("file_download_state", 0) != 3;
            downloadProgress.setVisibility(fileProgress ? View.VISIBLE : View.GONE);
            downloadFailedView.setVisibility(message.getIntAttribute("file_download_state", 0) == 2 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when reading the attributes threw, so the status part of the row is still
        // updated.
        super.updateStatusView();
    }

    @Override
    public void updateStatusView() {
        super.updateStatusView();
    }

    @Override
    public void onBubbleClick() {
        if (downloading)
            return;
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            int state = message.getIntAttribute("file_download_state", 0);
            // Checked before the state switch, so an expired file only shows the expiry dialog.
            boolean isOverdue = isExpired();
            if (isOverdue) {
                return;
            }
            switch (state) {
                case 1:
                    openOrDownload();
                    break;
                case 2:
                    // A failed download retries directly, without first looking for a local copy.
                    downloadOrConfirm(false);
                    break;
                // State 0, which is also the result when the attribute is missing, behaves like
                // state 1. State 3 never gets here because isExpired has already returned true.
                default:
                    openOrDownload();
                    break;
            }
        } else {
            // Sent files skip the expiry check here, but it still runs inside downloadOrConfirm
            // when no local copy exists.
            openOrDownload();
        }
    }

    /**
     * 判断是否过期
     */
    public final boolean isExpired() {
        // Besides returning the result, this shows the expiry dialog as a side effect, so callers
        // just return when it is true.
        int state = message.getIntAttribute("file_download_state", 0);
        if (state == 3) {
            CommonUtils.showFileOverdueDialog(chatActivity);
            return true;
        }
        long fileGenerateTime = message.getLongAttribute("file_create_time", 0); // 获取文件创建时间
        long currentTime = System.currentTimeMillis();
        // Converts the configured day count to milliseconds; 7 days gives 7 × 86,400,000 =
        // 604,800,000 ms. The long literals keep the product in long arithmetic, so large day
        // counts do not overflow int.
        long valiDate = WhistleApplication.instance2.cloudConfig.getUploadurl_overtime() * 24L * 60L * 60L * 1000L;
        // A missing file_create_time defaults to 0, so the age equals the whole current epoch time
        // and the file counts as expired for any realistic window.
        boolean overdue = (currentTime - fileGenerateTime) > valiDate;
        if (overdue) {
            // Hides the retry marker so an expired file is not offered a retry.
            downloadFailedView.setVisibility(View.GONE);
            CommonUtils.showFileOverdueDialog(chatActivity);
        }
        return overdue;
    }

    public final void openOrDownload() {
        String localPath = message.getStringAttribute("file_local_path", "");
        // When the recorded local path does not point to an existing file, the file is fetched
        // again instead of opened.
        if (!TextHelper.fileExists(localPath)) {
            downloadOrConfirm(false);
        } else {
            openFile(localPath);
        }
    }

    /**
     * 下载文件
     *
     * @param openAftterDownload 文件下载完后是否需要打开
     */
    public final void downloadOrConfirm(final boolean openAftterDownload) {
        // Expiry is checked again here because the retry marker and the share listener call this
        // method directly.
        if (isExpired()) {
            return;
        }
        Context context = chatActivity;
        boolean isMobileConnected;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo;
        if (cm != null) {
            mobileNetworkInfo = cm.getActiveNetworkInfo();
        } else {
            mobileNetworkInfo = null;
        }
        // Only an active mobile connection asks for confirmation. Wi-Fi, other network types, no
        // active network or a missing ConnectivityManager all go straight to download.
        isMobileConnected = mobileNetworkInfo != null && mobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        if (isMobileConnected) {
            String fileSize = String.valueOf(FileSizeUtils.formatSize(message.getLongAttribute("file_size", 0)));
            OnClickListener confirmListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(openAftterDownload);
                }
            };
            // confirm before downloading over mobile data
            AlertDialog dialog = new AlertDialog.Builder(chatActivity, R.style.dialog).setCancelable(false).create();
            View dialogView = LayoutInflater.from(chatActivity).inflate(R.layout.net_work_confirm_dialog_layout, null);
            dialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // show() comes before setContentView because an AlertDialog builds its own layout when
            // first shown, which would replace content set earlier.
            dialog.show();
            ((TextView) dialogView.findViewById(R.id.file_size))
                    .setText(chatActivity.getResources().getString(R.string.core_file_size) + fileSize);
            dialogView.findViewById(R.id.cancel).setOnClickListener(new DismissDialogListener(dialog));
            // OK is wired through DialogClickListener with the dialog and confirmListener, and
            // confirmListener calls download with the caller's share-or-open flag.
            dialogView.findViewById(R.id.ok).setOnClickListener(new DialogClickListener(dialog, confirmListener));
            dialog.setContentView(dialogView);
        } else {
            download(openAftterDownload);
        }
    }

    /**
     * 下载文件
     */
    public final void download(final boolean openAfterDownload) {
        // The callback captures the message current at call time, so its updates keep targeting
        // that message even if the row's message field later changes.
        EMMessage message = this.message;
        NoticeHelper.DownloadListener2 callback = new NoticeHelper.DownloadListener2() {
            private EMMessage fileMessage = FileChatRow.this.message;

            @Override
            public void onFinish(String path) {
                // 下载完成
                fileMessage.setAttribute("file_download_state", 1);
                // Marks the message downloaded, records where the file was saved and stores it, so
                // later taps open the file directly.
                fileMessage.setAttribute("file_download_ing_state", false);
                fileMessage.setAttribute("file_local_path", path);
                EMClient.getInstance().chatManager().updateMessage(fileMessage);
                downloadingIds.remove(fileMessage.getMsgId());
                LocalPrefs.putStringSet("im_file_download_ing_list_sp", downloadingIds);
                downloadProgress.setVisibility(View.GONE);
                // The flag is true on the share path, so the finished file is shared instead of
                // opened.
                if (openAfterDownload) {
                    FileSizeUtils.shareFile(chatActivity, new File(path));
                } else {
                    openFile(path);
                }
                // Clears the tap guard and drops this download's task and progress entry from the
                // activity and the adapter.
                downloading = false;
                chatActivity.removeDownloadTask(downloadTask);
                adapter.removeSingleProgress(fileMessage.getMsgId());
            }

            @Override
            public void onProgress(int progress, String url) {
                // 下载进度
                adapter.updateProgressMap(fileMessage.getMsgId(), progress);
                // The adapter keeps the value keyed by message id, in addition to this row's bar.
                downloadProgress.setProgress(progress);
            }

            @Override
            public void onError(String errorMessage) {
                // 下载失败
                AppLogger.error(TAG, "file download failed: id: " + getId() + "   reason: " + errorMessage);

                // An error text of "404" is treated as expiry: state 3, the expiry dialog and no
                // retry marker. Any other error sets state 2 and shows the retry marker.
                if ("404".equals(errorMessage)) {
                    CommonUtils.showFileOverdueDialog(chatActivity);
                    fileMessage.setAttribute("file_download_state", 3);
                    downloadFailedView.setVisibility(View.GONE);
                } else {
                    fileMessage.setAttribute("file_download_state", 2);
                    downloadFailedView.setVisibility(View.VISIBLE);
                }
                // Whatever the cause, the running flag is cleared, the message is saved and the id
                // leaves the persisted set, so setup will not show a progress bar for it.
                fileMessage.setAttribute("file_download_ing_state", false);
                EMClient.getInstance().chatManager().updateMessage(fileMessage);
                downloadingIds.remove(fileMessage.getMsgId());
                LocalPrefs.putStringSet("im_file_download_ing_list_sp", downloadingIds);
                downloading = false;
                downloadProgress.setVisibility(View.GONE);
                // With the error text "627" the task stays registered in the activity; every other
                // error unregisters it.
                if (!("627".equals(errorMessage))){
                    chatActivity.removeDownloadTask(downloadTask);
                }
                adapter.removeSingleProgress(fileMessage.getMsgId());
            }

            @Override
            public void onStart(String filePath, String savePath) {
                // 开始下载
                downloading = true;
                // Sets the tap guard, then writes state 0 with the running flag and saves the
                // message, so a rebuilt row shows the progress bar.
                downloadProgress.setVisibility(View.VISIBLE);
                downloadFailedView.setVisibility(View.GONE);
                fileMessage.setAttribute("file_download_ing_state", true);
                fileMessage.setAttribute("file_download_state", 0);
                EMClient.getInstance().chatManager().updateMessage(fileMessage);
                downloadingIds.add(fileMessage.getMsgId());
                LocalPrefs.putStringSet("im_file_download_ing_list_sp", downloadingIds);
                // The contains check stops a repeated start from registering the same task twice.
                if (!chatActivity.downloadTasks.contains(downloadTask)) {
                    chatActivity.downloadTasks.add(downloadTask);
                }
                // Marks the activity as having a download in progress; this row never sets it back
                // to false.
                chatActivity.isDownloading = true;
            }
        };
        NoticeHelper.DownloadThread task;
        try {
            String fileName = message.getStringAttribute("file_name", "");
            String filePath = message.getStringAttribute("file_path", "");
            // The save path joins the download directory with the file name combined with the
            // message id. It always contains at least the separator, so in practice only an empty
            // file_path skips the download.
            String savePath = WhistleUtils.getDownloadDir() + File.separator + WhistleUtils.appendSuffixToFileName(fileName, message.getMsgId());
            if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(savePath)) {
                task = NoticeHelper.startDownload(filePath, savePath, callback, true);
            } else {
                AppLogger.error(ChatMessageHelper.logTag, "download file failed :  filePath or savePath is null");
                task = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        // Overwrites any earlier handle. It is null when no path was stored or starting threw.
        downloadTask = task;
    }

    public final void openFile(String localPath) {
        String fileType = message.getStringAttribute("file_type", "");
        // Types in the external list are handed to another app; all other types open in the in-app
        // viewer.
        if (OfficeFileTypes.externalStorage.contains(fileType)) {
            // 跳转三方打开
            FileSizeUtils.openFile(chatActivity, new File(localPath));
        } else {
            // 跳至内置文件打开页面打开
            if (WhistleApplication.instance2.currentActivity instanceof OpenFileActivity) {
                // Skips launching when the viewer is already the current activity, so repeated
                // taps do not stack viewers.
                return;
            }
            Intent intent = new Intent(chatActivity, OpenFileActivity.class);
            intent.putExtra("filePath", localPath);
            chatActivity.startActivity(intent);
        }
    }

    @Override
    public void setMessageLongClickListener() {
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                View popView = View.inflate(context, R.layout.personal_file_msg_more_pop_view, null);
                View reply = popView.findViewById(R.id.popup_item_reply);
                View share = popView.findViewById(R.id.popup_item_share);
                View delete = popView.findViewById(R.id.popup_item_delete);
                int[] location = new int[2];
                v.getLocationInWindow(location);
                PopupWindow popupWindow = new PopupWindow();
                // measure(0, 0) passes UNSPECIFIED specs and yields the popup's natural size,
                // which the offsets below need before it is shown.
                popView.measure(0, 0);
                popupWindow.setContentView(popView);
                popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A background drawable is set so the outside-touch setting can dismiss the popup.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(false);
                // Centers the popup horizontally on the bubble. A bubble at x 100 with width 200
                // and a 120-wide popup gives left 40 and x 140, so the popup spans 140–260 around
                // the bubble centre at 200.
                int left = location[0] - popView.getMeasuredWidth() / 2;
                int x = v.getMeasuredWidth() / 2 + left;
                // By default the popup sits directly above the bubble.
                int y = location[1] - popView.getMeasuredHeight();
                int titleHeight = ((TitleBarActivity) context).getTitleHeight();
                // keep the popup below the status bar and the title bar
                if (location[1] < UiUtils.getStatusBarHeight(context) + titleHeight) {
                    // When the bubble's top is above the bottom of the title bar, y is reset so
                    // the popup's bottom edge sits at that boundary instead of following the
                    // bubble upward.
                    int currentTitleHeight = ((TitleBarActivity) context).getTitleHeight();
                    y = UiUtils.getStatusBarHeight(context) + currentTitleHeight - popView.getMeasuredHeight();
                }
                // The coordinates come from getLocationInWindow, so the popup is placed with
                // LEFT|TOP gravity relative to the window through the bubble's parent.
                popupWindow.showAtLocation((View) v.getParent(), Gravity.LEFT | Gravity.TOP, x, y);

                // Each action listener gets this row and the popup, so it can reach the message
                // and close the menu.
                reply.setOnClickListener(new FileReplyListener(FileChatRow.this, popupWindow));

                share.setOnClickListener(new FileShareListener(FileChatRow.this, popupWindow));

                delete.setOnClickListener(new FileDeleteListener(FileChatRow.this, popupWindow));

                // Returning true consumes the long press so it does not also count as a click.
                return true;
            }
        });
    }
}
