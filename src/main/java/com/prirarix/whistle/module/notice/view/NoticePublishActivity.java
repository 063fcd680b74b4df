/*
 * Drives the screen where a user drafts and sends a notice: title, text, signature, optional time
 * and location, images, attachments, receivers, receipt marking, SMS and email reminders and
 * advanced options. On create it reads any saved draft from a per-user SharedPreferences file,
 * restores the receiver selection into the shared SelectionCache (in a background task when
 * selection JSON exists), then fills the views. Sending first re-fetches the user's authority and
 * validates receivers, content and times. It then uploads queued images one at a time, then
 * attachments one at a time, and only then calls sendNotice; sendCallback routes each response by
 * its apiCode.
 */
package com.prirarix.whistle.module.notice.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prirarix.baselib.widget.AnanEditText;
import com.prirarix.baselib.widget.LoadingImageView;
import com.prirarix.baselib.widget.bubbleView.BubbleTextView;
import com.prirarix.baselib.widget.timeselector.TimePickerView;
import com.prirarix.baselib.widget.timeselector.TimeSelector;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AuthAdhocBean;
import com.prirarix.whistle.common.entity.AuthLabelBean;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.AuthorityListBean;
import com.prirarix.whistle.common.entity.BaseBean;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.FileResponseBean;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.entity.OrgInfoBean;
import com.prirarix.whistle.common.entity.OrgUserBean;
import com.prirarix.whistle.common.entity.SelectFilterBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.Constants;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CustomScrollView;
import com.prirarix.whistle.common.widget.RecentContactsView;
import com.prirarix.whistle.common.widget.ResizeRelativeLayout;
import com.prirarix.whistle.module.contact.view.SelectUserActivity;
import com.zcw.togglebutton.ToggleButton;

import app.notice.util.CommonUtils;
import app.text.TextHelper;
import app.listener.ContinuousClickListener;
import app.platform.base.permission.PermissionUtils;
import app.util2.GlobalPrefs;
import app.page.SimplePresenter;
import app.widget.BottomToast;
import app.base.common.widget.bubble.BubblePopupWindow;
import app.api.ApiCallback;
import app.api.ResponseErrorHandler;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.CloudUrls;
import app.api.FileUploadTask;
import app.album.picker.AlbumPicker;
import app.album.picker.NotificationSounder;
import app.album.picker.SelectionCache;
import app.album.picker.SelectedPathsTypeToken;
import app.album.picker.AdhocTypeToken;
import app.album.picker.AuthLabelMapToken;
import app.album.picker.FilterItemMapToken;
import app.notice.util.AppLogger;
import app.notice.util.UiUtils;
import app.notice.util.AnalyticsHelper;
import app.notice.ui.NoticeFileView;
import app.notice.ui.NoticeImagePanel;
import app.notice.ui.DialogDismissListener;
import app.notice.ui.TimePickerCallback;
import app.notice.ui.TimePickerToggleClickListener;
import app.notice.ui.ToggleAnimListener;
import app.notice.ui.NoticePublishToggleListener;
import app.notice.ui.NoticePublishSwitchListener;
import app.notice.ui.PopupDialogDismissListener;
import app.notice.ui.PopupShowRunnable;
import app.notice.ui.PublishState;
import app.notice.listener.PublishTimeSelectorListener;
import app.notice.listener.NoticeImageUploadTask;
import app.notice.listener.SaveNoticeDraftTask;
import app.notice.listener.KeyboardResizeListener;
import app.notice.listener.NoticePublishPermissionCallback;
import app.notice.listener.NoticePublishEditorActionListener;
import app.notice.listener.NoticePublishTextWatcher;
import app.notice.listener.NoticePublishTextWatcher2;
import app.notice.listener.NoticePublishAuthorityCallback;
import app.notice.listener.NoticePublishCheckListener;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 起草公告
 */
@SuppressWarnings("deprecation")
public class NoticePublishActivity extends IphoneTitleBarActivity<Object, SimplePresenter<Object>>
        implements View.OnClickListener {

    /**
     * Menu.NONE is 0, so this constant is zero.
     */
    public static final int defaultRequestCode = Menu.NONE;

    /**
     * Receiver selection store, set in onCreate from application.getDeviceInfo(); finish() calls
     * clearAll() on that same object, so a selection made here is dropped when the screen closes.
     */
    public SelectionCache draftManager;
    /**
     * Like the other selection maps below, this stays null until syncSelectedGroups runs, which
     * points it at the cache's own map rather than a copy, so later picker changes show through it
     * without another sync.
     */
    public Map<String, List<OrgInfoBean>> orgGroupMap;
    public AnanEditText titleEdit;
    public Map<String, List<AuthAdhocBean>> adhocMap;
    public AnanEditText signatureEdit;
    public AnanEditText signatureDateEdit;
    /**
     * The five text inputs of the form, gathered in onCreate.
     */
    public AnanEditText[] editTexts;
    public View sendButton;
    public View rightLoadingView;
    public View contentPanel;
    public CustomScrollView scrollView;
    /**
     * Default signature date captured in onCreate right after it is filled; hasUnsavedChanges
     * treats any difference from it as an edit worth keeping.
     */
    public String initialSignatureTime;
    /**
     * Default signature (organisation name plus user name) captured in onCreate; compared in
     * hasUnsavedChanges.
     */
    public String initialSignature;
    public AuthorityBean searchAuthority;
    /**
     * Scheduled publish time as "yyyy-MM-dd HH:mm" text, empty for immediate sending. Set from a
     * draft's send_time or the advanced popup, and parsed by the send button into
     * scheduledSeconds.
     */
    public String scheduledTimeText;
    public View selectImagesButton;
    /**
     * 选择公告中文件
     */
    public View selectFilesButton;
    public View setTimeButton;
    public View advancedButton;
    public Map<String, List<AuthLabelBean>> labelMap;
    public View markReceiptButton;
    public Map<String, List<OrgUserBean>> userMap;
    public View hideInputButton;
    /**
     * Editor on the same "noticestorge_" plus user id file that loadDraft reads; clearDraftPrefs
     * commits through it.
     */
    public SharedPreferences.Editor draftEditor;
    public Map<String, List<CustomOrgListBean.GroupInfo>> customGroupMap;
    public LinearLayout imageContainer;
    public Context context;
    public Map<String, List<SelectFilterBean.FilterItemBean>> filterMap;
    public LinearLayout fileContainer;
    /**
     * Draft bean parsed in loadDraft; when no draft was stored it is parsed from "{}" and holds
     * only default field values.
     */
    public NoticeBean notice;
    public String userIdValue;
    /**
     * Parsed from the draft's msg_content string; null when the draft has no content, which
     * fillDraftIntoViews checks before touching it.
     */
    public NoticeContentBean noticeContent;
    /**
     * Raw draft JSON; "{}" when nothing was stored, and fillDraftIntoViews uses that value to skip
     * restoring title, receipt and advanced flags.
     */
    public String draftJson;
    /**
     * 是否决定记住接收人
     */
    public boolean canSaveReceiver;
    public AlbumPicker imagePicker;
    /**
     * Receiver selection JSON built in sendNotice; sent to the server and also handed to the
     * success screen together with canSaveReceiver.
     */
    public String receiverJson;
    // 接收人信息
    public String orgTreeJson;
    public String selectOrgJson;
    public String selectPathJson;
    public SharedPreferences draftPrefs;
    public String selectAdhocJson;
    public String selectLabelJson;
    public String selectCustomOrgJson;
    public String selectUserJson;
    public String selectFilterJson;
    /**
     * Send button state saved before a receiver picker opens; onActivityResult restores it for
     * request code 124.
     */
    public boolean sendWasEnabled;
    public View recentPanel;
    public View timeCleanButton;
    public View locationCleanButton;
    public TextView receiverCountText;
    public TextView timeText;
    public View emailPanel;
    public AnanEditText contentEdit;
    public CheckBox sendEmailCheck;
    public AnanEditText locationEdit;
    public View editSmsButton;
    /**
     * 发送最近联系人
     */
    public RecentContactsView recentContacts;
    public CheckBox editSmsCheck;
    public View timeLocationPanel;
    public Dialog progressDialog;
    public TextView smsTimeText;
    public Intent launchIntent;
    /**
     * Paths of existing attachments handed to the file picker as its preselection.
     */
    public ArrayList<String> selectedFilePaths = new ArrayList<>();
    /**
     * Scratch list refilled by the file picker result and the image picker callback before being
     * passed to refreshFileViews or refreshImageViews.
     */
    public List<NoticeFileInfo> selectedFiles = new ArrayList<NoticeFileInfo>();
    /**
     * Attachments currently shown; refreshFileViews clears and refills it, so it always mirrors
     * the file row.
     */
    public List<NoticeFileInfo> attachedFiles = new ArrayList<NoticeFileInfo>();
    /**
     * 选择图片返回值
     */
    public List<String> imagePaths = new ArrayList<String>();
    /**
     * Upload queue for images: the head element is the one being uploaded, and sendCallback
     * removes index 0 after each success.
     */
    public List<String> pendingImagePaths = new ArrayList<String>();
    /**
     * Server-relative URLs of uploaded images in upload order; sendNotice prefixes each with the
     * download URL.
     */
    public List<String> uploadedUrls = new ArrayList<String>();
    /**
     * Upload queue for attachments, drained from index 0 like pendingImagePaths; uploadNextFile
     * always sends the head.
     */
    public List<NoticeFileInfo> pendingFiles = new ArrayList<NoticeFileInfo>();
    /**
     * Uploaded attachments whose path has been replaced by the full download URL.
     */
    public List<NoticeFileInfo> uploadedFiles = new ArrayList<NoticeFileInfo>();
    /**
     * Minute precision format for the schedule and the time field; the day-only format below fills
     * the signature date.
     */
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Custom group passed in through the groupId and groupName extras; onCreate marks it selected
     * in the cache.
     */
    public CustomOrgListBean.GroupInfo groupInfo = new CustomOrgListBean.GroupInfo();
    /**
     * Receipt options JSON from the receipt screen, "" when unset; sendNotice sends "{}" in its
     * place.
     */
    public String receiptOptJson = "";
    /**
     * "" means send now; otherwise a copy of scheduledTimeText taken when the send button is
     * tapped.
     */
    public String scheduledTimeStr = "";
    public boolean sendNow = true;
    public boolean timeEnabled = false;
    /**
     * Scheduled time in epoch seconds, the parsed schedule divided by 1000; it is sent as the send
     * time even when sendNow is true.
     */
    public long scheduledSeconds = 0L;
    /**
     * SMS settings JSON from the SMS edit screen with keys content, time_type and send_time
     * (seconds); "" until the user edits or a draft supplies it.
     */
    public String smsJson = "";
    /**
     * 短信发送时间标记
     */
    public int smsSendTimeFlag = 1;
    /**
     * SMS checkbox state; defaultSmsChecked keeps the application default so hasUnsavedChanges can
     * tell whether the user changed it, and hasSmsCheckState records that the draft stored the
     * key.
     */
    public boolean smsChecked = false;
    public boolean emailChecked = false;
    public boolean defaultSmsChecked = false;
    public boolean hasSmsCheckState = false;
    /**
     * The send button's listener, stored on each tap so every failure path, including the upload
     * callbacks, can call reset() on it; null before the first tap.
     */
    public ContinuousClickListener clickGuard = null;
    /**
     * Local path of the first image uploaded in this send attempt, passed to the success screen as
     * picPath; stays null when no images are sent.
     */
    public String firstImagePath = null;
    /**
     * Time of onCreate in milliseconds; a successful send reports (now - openTime) / 1000 seconds,
     * e.g. 95,400 ms gives 95.
     */
    public long openTime = 0L;
    /**
     * 1 marks an official notice; sent to the server as a string and forced back to 0 when the
     * send fails with status 60091.
     */
    public int authoritativeFlag = 0;
    /**
     * 隐藏发送人信息
     */
    public int hideSenderInfo = 1;
    public boolean isAuthor = false;
    /**
     * 标记已读
     */
    public int receiptMark = 0;
    /**
     * Storage permissions checked before opening the image or file pickers.
     */
    public String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    // 在后台恢复草稿中的接收人选择
    @SuppressLint("StaticFieldLeak")
    public AsyncTask<Void, Void, Void> loadSelectionTask = new AsyncTask<Void, Void, Void>() {
        @Override
        public Void doInBackground(Void... voids) {
            // Launched with FROM_CUSTOM_ORG the restore is skipped entirely; onCreate also skips
            // loadDraft then unless group extras are present.
            if (!launchIntent.getBooleanExtra("FROM_CUSTOM_ORG", false)) {
                if (!TextUtils.isEmpty(orgTreeJson)) {
                    // The org tree is restored before the selections that refer to it; parent
                    // links are rebuilt at the end only if a tree exists.
                    draftManager.restoreOrgTree(orgTreeJson);
                }
                if (!TextUtils.isEmpty(selectPathJson)) {
                    SelectionCache cache = draftManager;
                    // The selected path map is cleared and replaced wholesale, not merged, so
                    // stale entries from an earlier screen do not survive.
                    Map<String, List<String>> selectedPaths = SelectionCache.getInstance().selectedPaths;
                    Type type = new SelectedPathsTypeToken(cache).getType();
                    selectedPaths.clear();
                    selectedPaths.putAll(SelectionCache.getGson().fromJson(selectPathJson, type));
                }
                if (!TextUtils.isEmpty(selectOrgJson)) {
                    draftManager.restoreSelectedOrgs(selectOrgJson);
                }
                if (!TextUtils.isEmpty(selectAdhocJson)) {
                    SelectionCache cache = draftManager;
                    Map<String, List<AuthAdhocBean>> adhocGroups = cache.adhocLists;
                    Type type = new AdhocTypeToken(cache).getType();
                    adhocGroups.clear();
                    adhocGroups.putAll(SelectionCache.getGson().fromJson(selectAdhocJson, type));
                }
                if (!TextUtils.isEmpty(selectLabelJson)) {
                    SelectionCache cache = draftManager;
                    Map<String, List<AuthLabelBean>> labelGroups = cache.labelLists;
                    Type type = new AuthLabelMapToken(cache).getType();
                    labelGroups.clear();
                    labelGroups.putAll(SelectionCache.getGson().fromJson(selectLabelJson, type));
                }
                if (!TextUtils.isEmpty(selectCustomOrgJson)) {
                    draftManager.restoreCustomOrgs(selectCustomOrgJson);
                }
                if (!TextUtils.isEmpty(selectUserJson)) {
                    draftManager.restoreSelectedUsers(selectUserJson);
                }
                if (!TextUtils.isEmpty(selectFilterJson)) {
                    SelectionCache cache = draftManager;
                    Map<String, List<SelectFilterBean.FilterItemBean>> filters =
                            SelectionCache.getInstance().getFilters();
                    Type type = new FilterItemMapToken(cache).getType();
                    filters.clear();
                    // Filters are parsed with WhistleUtils.gson, whereas the other maps use
                    // SelectionCache.getGson().
                    filters.putAll(WhistleUtils.gson.fromJson(selectFilterJson, type));
                }
                // Parent links are rebuilt only when at least one of these five selections was
                // restored and the cache holds org trees; a draft with only path or filter JSON
                // does not trigger it, and groupLists entries are never rebuilt here.
                if (!TextUtils.isEmpty(selectCustomOrgJson)
                        || !TextUtils.isEmpty(selectOrgJson)
                        || !TextUtils.isEmpty(selectUserJson)
                        || !TextUtils.isEmpty(selectAdhocJson)
                        || !TextUtils.isEmpty(selectLabelJson)) {
                    SelectionCache cache = draftManager;
                    if (SelectionCache.getInstance().getOrgTrees().size() != 0) {
                        Iterator<Map.Entry<String, List<OrgInfoBean>>> orgIterator =
                                cache.orgInfoLists.entrySet().iterator();
                        while (orgIterator.hasNext()) {
                            for (OrgInfoBean bean : orgIterator.next().getValue()) {
                                bean.rebuildParentTree();
                            }
                        }
                        Iterator<Map.Entry<String, List<OrgUserBean>>> userIterator =
                                cache.orgUserLists.entrySet().iterator();
                        while (userIterator.hasNext()) {
                            for (OrgUserBean bean : userIterator.next().getValue()) {
                                bean.rebuildParentTree();
                            }
                        }
                        Iterator<Map.Entry<String, List<AuthAdhocBean>>> adhocIterator =
                                cache.adhocLists.entrySet().iterator();
                        while (adhocIterator.hasNext()) {
                            for (AuthAdhocBean bean : adhocIterator.next().getValue()) {
                                bean.rebuildParentTree();
                            }
                        }
                        Iterator<Map.Entry<String, List<AuthLabelBean>>> labelIterator =
                                cache.labelLists.entrySet().iterator();
                        while (labelIterator.hasNext()) {
                            for (AuthLabelBean bean : labelIterator.next().getValue()) {
                                bean.rebuildParentTree();
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread after the restore. syncSelectedGroups must come before
            // fillDraftIntoViews, which reads orgGroupMap, customGroupMap and userMap sizes.
            dismissLoadingView();
            syncSelectedGroups();
            fillDraftIntoViews();
            refreshRecentContacts();
        }

        @Override
        public void onPreExecute() {
            // Shows the loading state before the background restore starts; onPostExecute
            // dismisses it.
            setLoadingViewState(1);
        }
    };

    // 点击选择文件
    public ContinuousClickListener selectFilesClick = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            // Without storage permission the request is made and the clicked view id is passed to
            // the callback; the picker does not open on this tap.
            if (!PermissionUtils.hasPermissions(NoticePublishActivity.this, storagePermissions)) {
                requestPermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"},
                        new NoticePublishPermissionCallback(NoticePublishActivity.this, v.getId()));
                return;
            }
            // Only attachments whose local file still exists are sent as the picker's
            // preselection; missing ones are simply not added to selectedFilePaths.
            List<NoticeFileInfo> files = attachedFiles;
            ArrayList<NoticeFileInfo> needRemove = new ArrayList<NoticeFileInfo>();
            selectedFilePaths.clear();
            for (NoticeFileInfo info : files) {
                if (!new File(info.getPath()).exists()) {
                    needRemove.add(info);
                    continue;
                }
                selectedFilePaths.add(info.getPath());
            }
            Intent intent = new Intent(NoticePublishActivity.this, AttachmentSelectActivity.class);
            intent.putExtra("keyClassName", NoticePublishActivity.class.getName());
            intent.putStringArrayListExtra("keySelectedList", selectedFilePaths);
            intent.putExtra("keySizeLimit", 50);
            // The picker result comes back in onActivityResult under 127 and replaces the whole
            // attachment list.
            NoticePublishActivity.this.startActivityForResult(intent, 127);

            //统计：点击添加文件数量
            AnalyticsHelper.onCountEventWithParams(NoticePublishActivity.this, "030",
                    AnalyticsHelper.domainParams());
        }
    };

    // 高级选项弹窗
    public ContinuousClickListener advancedClick = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            // The keyboard is hidden first so the full-screen popup is not laid out under it.
            CommonUtils.hideSoftKeyboard(context);
            // One PublishState is passed to every listener of the popup (time picker, toggles,
            // confirm and dismiss), so they act on the same activity and values.
            PublishState state = new PublishState();
            NoticePublishActivity activity = NoticePublishActivity.this;
            // Current settings are captured before the popup is built and only used to set its
            // initial state.
            final String scheduledTime = activity.scheduledTimeText;
            final boolean officialNotice = activity.authoritativeFlag == 1;
            final boolean canIssueOfficialNotice = activity.isAuthor;
            final int hideInfo = activity.hideSenderInfo;
            state.activity = activity;

            final View popView = LayoutInflater.from(activity)
                    .inflate(R.layout.notice_publish_advanced_options_view_layout, null);
            final PopupWindow window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // The non-cancelable dialog is shown with an empty view as its content, acting as a
            // backdrop; the popup itself appears 80 ms later through PopupShowRunnable.
            final Dialog dialog = new AlertDialog.Builder(activity, R.style.dialog).create();

            dialog.setCancelable(false);

            window.setTouchable(true);
            window.setAnimationStyle(android.R.style.Animation_Dialog);
            window.setOnDismissListener(new DialogDismissListener(state, dialog));

            final ToggleButton timeToggle = (ToggleButton) popView.findViewById(R.id.switch_hide_time_panel);
            final ToggleButton publicToggle = (ToggleButton) popView.findViewById(R.id.switch_show_official);
            final ToggleButton userSwitch = (ToggleButton) popView.findViewById(R.id.switch_show_user_info);
            final View hideDivider = popView.findViewById(R.id.hide_divider);
            final View confirmBtn = popView.findViewById(R.id.confirm);
            final View container = popView.findViewById(R.id.container);
            final View timeBar = popView.findViewById(R.id.time_bar);
            final View authPanel = popView.findViewById(R.id.auth_panel);
            // The official notice section is shown only when isAuthor is true.
            authPanel.setVisibility(canIssueOfficialNotice ? View.VISIBLE : View.GONE);
            final TextView setTimeText = (TextView) popView.findViewById(R.id.time);
            final LinearLayout hiddenPanel = (LinearLayout) popView.findViewById(R.id.hide_panel);
            final LinearLayout hiddenPanel2 = (LinearLayout) popView.findViewById(R.id.hide_panel2);

            setTimeText.setText(scheduledTime);

            TimePickerView timePicker = new TimePickerView(state.activity, new TimePickerCallback(state, setTimeText));
            hiddenPanel2.addView(timePicker);
            timeBar.setOnClickListener(new TimePickerToggleClickListener(state, timePicker, hideDivider));

            // With a schedule already set, the time toggle starts on, the hidden panel's margins
            // are zeroed and the picker is shifted up by 150 dp.
            if (!TextUtils.isEmpty(scheduledTime)) {
                timeToggle.setToggleOn(true);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hiddenPanel.getLayoutParams();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) timePicker.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                layoutParams2.setMargins(0, -CommonUtils.dpToPx(state.activity, 150), 0, 0);
                hiddenPanel.setLayoutParams(layoutParams);
                timePicker.setLayoutParams(layoutParams2);
            }
            // An official notice disables the user-info switch; otherwise the switch shows on
            // unless hideSenderInfo is 1.
            if (officialNotice) {
                publicToggle.setToggleOn(true);
                userSwitch.setEnabled(false);
            } else {
                publicToggle.setToggleOff(true);
                userSwitch.setEnabled(true);
                if (1 == hideInfo) {
                    userSwitch.setToggleOff(true);
                } else {
                    userSwitch.setToggleOn(true);
                }
            }
            timeToggle.setOnToggleChanged(new ToggleAnimListener(state, hiddenPanel, hideDivider, timePicker));
            publicToggle.setOnToggleChanged(new NoticePublishToggleListener(state, userSwitch));
            userSwitch.setOnToggleChanged(new NoticePublishSwitchListener(state));
            confirmBtn.setOnClickListener(new PopupDialogDismissListener(state, window, dialog));

            //点击黑色框不关闭
            container.setOnClickListener(null);

            final View rootView = new View(activity);
            dialog.show();
            dialog.setContentView(rootView);

            // The 80 ms delay lets the backdrop dialog appear before the popup is shown over it.
            new Handler().postDelayed(new PopupShowRunnable(state, window, rootView), 80L);
        }
    };

    // 编辑短信
    public ContinuousClickListener smsEditClick = new ContinuousClickListener(500) {
        @Override
        public void onContinuousClick(View v) {
            // 跳转短信编辑
            Intent smsIntent = new Intent(NoticePublishActivity.this, SMSEditActivity.class);
            // The SMS screen receives the trimmed title and the current time flag.
            smsIntent.putExtra("key_sms_notice_title", titleEdit.getText().toString().trim());
            smsIntent.putExtra("key_sms_send_time_flag", smsSendTimeFlag);
            // 如果为编辑状态，获取短信内容
            try {
                // Existing SMS text is passed only when smsJson parses and has non-empty content;
                // parse failures are printed and the screen opens without it.
                if (!TextUtils.isEmpty(smsJson)) {
                    JSONObject jsonObject = new JSONObject(smsJson);
                    String smsContent = CommonUtils.optString(jsonObject, "content");
                    if (!TextUtils.isEmpty(smsContent)) {
                        smsIntent.putExtra("key_sms_content", smsContent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 自定义短信发送时间
            if (smsSendTimeFlag == 5) {
                try {
                    JSONObject jsonObject = new JSONObject(smsJson);
                    long sendTime = CommonUtils.optLong(jsonObject, "send_time", 60 * 60);
                    smsIntent.putExtra("key_sms_send_time", sendTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // The result returns under request code 128 with the new SMS JSON and time flag.
            NoticePublishActivity.this.startActivityForResult(smsIntent, 128);
        }
    };

    public List<LocalImageInfo> selectedImages = new ArrayList<>();

    public ContinuousClickListener selectUserClick = new ContinuousClickListener(1000) {
        @Override
        public void onContinuousClick(View v) {
            // The send button is disabled while the receiver picker is open; onActivityResult
            // restores the saved state for code 124.
            sendWasEnabled = sendButton.isEnabled();
            sendButton.setEnabled(false);
            Intent intent = new Intent(context, SelectUserActivity.class);
            intent.putExtra("JUMP_TO_SELECT_USER", 4);
            NoticePublishActivity.this.startActivityForResult(intent, 124);
        }
    };

    /**
     * 图片、附件上传及公告发送的回调
     */
    public ApiCallback sendCallback = new ApiCallback() {
        @Override
        public void onResponse(ApiRequest request) {
            switch (request.apiCode) {
                case 200000: {
                    Object data = request.data;
                    if (data != null) {
                        FileResponseBean bean;
                        try {
                            // A body that is not valid FileResponseBean JSON ends this send
                            // attempt: dialog dismissed, toast shown and the guard reset.
                            bean = WhistleUtils.gson.fromJson((String) data, FileResponseBean.class);
                        } catch (JsonSyntaxException e) {
                            dismissDialog(progressDialog);
                            TextHelper.showToast(context, R.string.network_Unavailable, Toast.LENGTH_SHORT);
                            clickGuard.reset();
                            return;
                        }
                        // uploadedUrls is cleared when the send button is tapped, so an empty list
                        // here means this is the first image of the attempt.
                        if (uploadedUrls.size() == 0) {
                            firstImagePath = pendingImagePaths.get(0);
                        }
                        String fileUrl = bean.getFile_url();
                        uploadedUrls.add(fileUrl);
                        // After each success the head is removed; remaining images post another
                        // upload task, then attachments start, then the notice is sent. E.g. two
                        // images and one file: image A posts B, B starts the file, the file's
                        // success calls sendNotice.
                        pendingImagePaths.remove(0);
                        if (!pendingImagePaths.isEmpty()) {
                            NoticePublishActivity.this.application.workerHandler
                                    .post(new NoticeImageUploadTask(NoticePublishActivity.this));
                            break;
                        }
                        if (!pendingFiles.isEmpty()) {
                            uploadNextFile();
                            break;
                        }
                        try {
                            sendNotice();
                        } catch (Exception e) {
                            dismissDialog(progressDialog);
                            e.printStackTrace();
                        }
                        break;
                    }
                    // On failure the remaining queued images are checked for files that no longer
                    // exist; their panels are removed and a dialog explains, otherwise a generic
                    // upload failure toast is shown.
                    NotificationSounder.playErrorSound();
                    dismissDialog(progressDialog);
                    clickGuard.reset();
                    boolean missing = false;
                    for (int i = 0; i < pendingImagePaths.size(); i++) {
                        String path = pendingImagePaths.get(i);
                        File file = new File(path);
                        if (!file.exists()) {
                            NoticeFileInfo info = new NoticeFileInfo();
                            fillFileInfo(file, info);
                            removeImageItem(new NoticeImagePanel(context, info));
                            missing = true;
                        }
                    }
                    if (missing) {
                        WhistleUtils.showSingleButtonDialogRes(context, R.string.hint,
                                R.string.notice_send_image_no_found, R.string.ok, false, null);
                        break;
                    }
                    TextHelper.showToast(context, R.string.zone_image_upload_failed, Toast.LENGTH_SHORT);
                    break;
                }
                case 200001: {
                    Object data = request.data;
                    if (data != null) {
                        FileResponseBean bean;
                        try {
                            bean = WhistleUtils.gson.fromJson((String) data, FileResponseBean.class);
                        } catch (JsonSyntaxException e) {
                            TextHelper.showToast(context, R.string.network_Unavailable, Toast.LENGTH_SHORT);
                            clickGuard.reset();
                            dismissDialog(progressDialog);
                            return;
                        }
                        String fileUrl = bean.getFile_url();
                        // A clone is stored so the full download URL replaces the path without
                        // changing the entry in attachedFiles.
                        NoticeFileInfo info = (NoticeFileInfo) pendingFiles.get(0).clone();
                        info.setPath(CloudUrls.getDownloadUrl() + fileUrl);
                        uploadedFiles.add(info);
                        pendingFiles.remove(0);
                        // Attachments only start once the image queue is empty, so after a file
                        // success the notice is sent when both queues are empty, otherwise the
                        // next file goes.
                        if (pendingImagePaths.isEmpty() && pendingFiles.isEmpty()) {
                            try {
                                sendNotice();
                            } catch (Exception e) {
                                dismissDialog(progressDialog);
                                e.printStackTrace();
                            }
                            break;
                        }
                        uploadNextFile();
                        break;
                    }
                    NotificationSounder.playErrorSound();
                    dismissDialog(progressDialog);
                    boolean missing = false;
                    // Failure handling mirrors the image branch: vanished files are removed from
                    // the row and a dialog is shown, otherwise a bottom toast.
                    for (int i = 0; i < pendingFiles.size(); i++) {
                        NoticeFileInfo info = (NoticeFileInfo) pendingFiles.get(i).clone();
                        String path = info.getPath();
                        if (!new File(path).exists()) {
                            removeFileItem(new NoticeFileView(context, info));
                            missing = true;
                        }
                    }
                    if (missing) {
                        WhistleUtils.showSingleButtonDialogRes(context, R.string.hint,
                                R.string.notice_send_file_no_found, R.string.ok, false, null);
                        break;
                    }
                    BottomToast.makeText(context, R.string.notice_attachment_upload_failed, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 300000: {
                    Object data = request.data;
                    if (data != null) {
                        DataObject response = (DataObject) data;
                        // On success the first msg_info entry becomes the sent notice, the draft
                        // file is wiped, the success screen opens when a notice came back, and the
                        // time since openTime is reported.
                        if (response.isOk()) {
                            NotificationSounder.playSuccessSound();
                            NoticeBean sentNotice = null;
                            if (((GetMessageInfoResult) response.getData()).getMsg_info().size() > 0) {
                                sentNotice = (NoticeBean) ((GetMessageInfoResult) response.getData()).getMsg_info().get(0);
                            }
                            clearDraftPrefs();
                            clickGuard.reset();
                            AppLogger.debug("NoticePublishActivity", "\u53d1\u9001\u6210\u529f");
                            if (sentNotice != null) {
                                Intent intent = new Intent(context, NoticeSendSucceededActivity.class);
                                intent.putExtra("picPath", firstImagePath);
                                intent.putExtra("notice", sentNotice);
                                intent.putExtra("INTENT_CAN_SAVE_RECEIVER", canSaveReceiver);
                                intent.putExtra("INTENT_JSON_RECEIVER", receiverJson);
                                NoticePublishActivity.this.startActivity(intent);
                            }
                            dismissDialog(progressDialog);
                            NoticePublishActivity.this.finish();
                            long currentTimeMillis = System.currentTimeMillis();
                            int seconds = (int) ((currentTimeMillis - openTime) / 1000L);
                            AnalyticsHelper.onDurationEvent(context, "009",
                                    AnalyticsHelper.domainParams(), seconds);
                            break;
                        }
                        NotificationSounder.playErrorSound();
                        // For status 60091 a dialog is shown and official status is dropped on
                        // this screen and in the draft bean, so the advanced button stays selected
                        // only for a schedule; every failed status ends by resetting the guard and
                        // dismissing the dialog.
                        if (response.getStatus() == 60091) {
                            WhistleUtils.showSingleButtonDialogRes(context, R.string.tips,
                                    R.string.msg_send_failed_with_receipt_changed, R.string.ok_ok, false, null);
                            isAuthor = false;
                            authoritativeFlag = 0;
                            notice.setIs_authoritative(0);
                            advancedButton.setSelected(!TextUtils.isEmpty(scheduledTimeText));
                            clickGuard.reset();
                            AppLogger.debug("NoticePublishActivity", "\u53d1\u9001\u5931\u8d25");
                            dismissDialog(progressDialog);
                        } else {
                            TextHelper.showToast(context, R.string.msg_send_failed, Toast.LENGTH_SHORT);
                        }
                        clickGuard.reset();
                        AppLogger.debug("NoticePublishActivity", "\u53d1\u9001\u5931\u8d25");
                        dismissDialog(progressDialog);
                        break;
                    }
                    // Null data means the send request itself failed; the dialog is dismissed and
                    // a bottom toast shown.
                    NotificationSounder.playErrorSound();
                    dismissDialog(progressDialog);
                    BottomToast.showText(context, context.getString(R.string.msg_send_failed));
                    break;
                }
                default:
                    break;
            }
        }
    };

    public int counter = 0;

    // 最近联系人勾选变化时刷新接收人
    public RecentContactsView.OnItemCheckChangedListener recentContactsListener
            = new RecentContactsView.OnItemCheckChangedListener() {
        @Override
        public void onItemCheckChanged(BaseBean item) {
            // Checking or unchecking a recent contact changes the selection, so the receiver
            // summary is rebuilt.
            updateReceiverCount();
        }
    };

    /**
     * Shows a guide bubble centred above the anchor and returns it so callers can chain a dismiss
     * listener. x = anchorX - popupWidth / 2 + anchorWidth / 2, e.g. anchor at 100 px with width
     * 60 and a 200 px bubble gives 30; y sits the bubble's height plus 10 dp above the anchor.
     */
    public static PopupWindow showToolGuideBubble(NoticePublishActivity activity, View anchor, int tipsId) {
        View popView = View.inflate(activity, R.layout.popup_notice_publish_tools_guide_bubble, null);
        BubbleTextView bubbleTextView = (BubbleTextView) popView.findViewById(R.id.pop_tx);
        bubbleTextView.setText(tipsId);
        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final PopupWindow popupWindow = new BubblePopupWindow(popView, bubbleTextView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        anchor.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();
        int gravity = Gravity.NO_GRAVITY;
        int x = location[0] - popupWidth / 2 + anchor.getMeasuredWidth() / 2;
        int y = location[1] - popupHeight - CommonUtils.dpToPx(activity, 10);
        popupWindow.showAtLocation(anchor, gravity, x, y);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * clear() in the same commit empties the whole draft file, so every stored key, not only the
     * ones removed by name, is gone afterwards. Called after a draft is loaded, after a successful
     * send and when the cancel popup opens.
     */
    public final void clearDraftPrefs() {
        if (draftEditor != null) {
            draftEditor.remove("notice_bean");
            draftEditor.remove("ORG_TREE");
            draftEditor.remove("SELECT_CUSTOM_ORG_JSON");
            draftEditor.remove("SELECT_ORG_JSON");
            draftEditor.remove("SELECT_USER_JSON");
            draftEditor.remove("key_sms_send_time_flag");
            draftEditor.remove("key_sms_send_check_state");

            draftEditor.clear();
            draftEditor.commit();
        }
    }

    /**
     * Accepts null and skips dismissing while the activity is finishing.
     */
    public final void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 填充草稿箱中的内容
     */
    public final void fillDraftIntoViews() {

        /* 加载接收人*/
        updateReceiverCount();
        // Send is enabled only with non-empty trimmed content and at least one org, custom group
        // or user selection; e.g. content plus one adhoc selection only still leaves it disabled
        // here.
        sendButton.setEnabled(!(TextUtils.isEmpty(contentEdit.getText().toString().trim())) && (
                orgGroupMap.size() + customGroupMap.size() + userMap.size() > 0));

        /* 加载文字编辑*/
        if (noticeContent != null) {
            // Only the first message entry of the draft is shown.
            if (noticeContent.getMessage() != null && !noticeContent.getMessage().isEmpty()) {
                contentEdit.setText(noticeContent.getMessage().get(0));
            }
            if (noticeContent.getLocation() != null && !noticeContent.getLocation().isEmpty()) {
                locationEdit.setText(noticeContent.getLocation());
                setTimePanelOpen(timeLocationPanel, true);
            }
            boolean locationNotNull = (noticeContent.getLocation() != null && !noticeContent.getLocation().isEmpty());
            if (locationNotNull)
                locationEdit.setText(noticeContent.getLocation());

            // A time of 0 means the draft had no event time.
            boolean timeNotNull = (noticeContent.getTime() != 0);
            if (timeNotNull) {
                timeText.setText(dateTimeFormat.format(noticeContent.getTime()));
            }

            // The time/location panel opens and timeEnabled is set when either a location or a
            // time was saved; otherwise it is collapsed.
            if (locationNotNull || timeNotNull) {
                setTimePanelOpen(timeLocationPanel, true);
                setTimeButton.setSelected(true);
                timeEnabled = true;
            } else {
                setTimePanelOpen(timeLocationPanel, false);
                setTimeButton.setSelected(false);
                timeEnabled = false;
            }

            if (noticeContent.getTime() != 0) {
                timeText.setText(dateTimeFormat.format(noticeContent.getTime()).toString());
                timeCleanButton.setVisibility(View.VISIBLE);
            }
            signatureEdit.setText(noticeContent.getSignature());
            signatureDateEdit.setText(noticeContent.getSignatureTime());
            hideSenderInfo = noticeContent.getHideSenderInfo();
            // Panels are built only for draft images whose files still exist, but selectedImages
            // receives every path; the image picker click later drops the missing ones.
            if (noticeContent.getImg_path() != null && !noticeContent.getImg_path().isEmpty()) {
                List<NoticeFileInfo> images = new ArrayList<NoticeFileInfo>();
                for (String path : noticeContent.getImg_path()) {
                    File f = new File(path);
                    if (!f.exists()) {
                        continue;
                    }
                    NoticeFileInfo info = new NoticeFileInfo();
                    fillFileInfo(f, info);
                    images.add(info);
                }
                refreshImageViews(images);

                for (String path : noticeContent.getImg_path()) {
                    LocalImageInfo info = new LocalImageInfo();
                    info.setImagePath(path);
                    info.setSelected(true);
                    selectedImages.add(info);
                }
            }
            if (noticeContent.getFile() != null && !noticeContent.getFile().isEmpty()) {
                refreshFileViews(noticeContent.getFile());
            }
        }

        //短信提醒、邮件提醒显示
        smsJson = notice != null ? notice.getSms_content() : smsJson;
        if (!TextUtils.isEmpty(smsJson)) {
            updateSmsTimeText();
            editSmsCheck.setChecked(smsChecked);
        }

        sendEmailCheck.setChecked(emailChecked);

        // Title, receipt flags, official flag and schedule are restored only when an actual draft
        // was stored, not from the "{}" default.
        if (draftJson != null && !draftJson.equals("{}") && notice != null) {
            this.titleEdit.setText(notice.getTitle());
            if (notice.isMark()) {
                receiptMark = 1;
            } else {
                if (notice.isReceipt()) {
                    receiptMark = 2;
                } else {
                    receiptMark = 0;
                }
            }
            markReceiptButton.setSelected(receiptMark == 1 ? true : false);

            // The draft's official flag is honoured only if the application still reports official
            // authority.
            if (!this.application.hasOfficialAuth) {
                authoritativeFlag = 0;
            } else {
                if (notice != null) {
                    authoritativeFlag = notice.getIs_authoritative();
                }
            }
            if (notice.getSend_time() != 0) {
                scheduledTimeText = dateTimeFormat.format(notice.getSend_time());
            }

            // The advanced button shows as selected when any advanced option differs from its
            // default: a schedule, an official notice or shown sender info.
            advancedButton.setSelected(TextUtils
                    .isEmpty(scheduledTimeText) == false || authoritativeFlag == 1 || hideSenderInfo == 0);
            String receiptOpt = notice.getReceipt_opt_json();
            if (!TextUtils.isEmpty(receiptOpt)) {
                this.receiptOptJson = receiptOpt;
            }

            // Final state: the receipt button is selected for any non-zero receiptMark, marking or
            // receipt.
            if (this.receiptMark == 0) {
                markReceiptButton.setSelected(false);
            } else {
                markReceiptButton.setSelected(true);
            }
        }

    }

    /**
     * 加载草稿箱信息
     */
    public final void loadDraft() {
        // Reads the per-user draft file, then clears it at the end, so a draft is loaded once; it
        // only survives if saved again from the cancel popup.
        draftPrefs = getSharedPreferences("noticestorge_" + userIdValue, Context.MODE_PRIVATE);
        draftJson = draftPrefs.getString("notice_bean", "{}");
        Gson gson = WhistleUtils.gson;
        notice = gson.fromJson(draftJson, NoticeBean.class);
        // msg_content is itself a JSON string; when it is absent Gson returns null, leaving
        // noticeContent null.
        noticeContent = gson.fromJson(notice.getMsg_content(),
                NoticeContentBean.class);
        smsSendTimeFlag = draftPrefs.getInt("key_sms_send_time_flag", 1);
        // containsKey separates a stored value from an absent one, so the application default set
        // in onCreate is kept when the draft has no SMS state.
        if (draftPrefs.getAll().containsKey("key_sms_send_check_state")) {
            smsChecked = draftPrefs.getBoolean("key_sms_send_check_state", true);
            hasSmsCheckState = true;
        }

        if (draftPrefs.getAll().containsKey("key_email_panel_show")) {
            emailChecked = draftPrefs.getBoolean("key_email_panel_show", false);
        }

        orgTreeJson = draftPrefs.getString("ORG_TREE", "");
        selectOrgJson = draftPrefs.getString("SELECT_ORG_JSON", "");
        selectPathJson = draftPrefs.getString("SELECT_PATH_JSON", "");
        selectAdhocJson = draftPrefs.getString("SELECT_ADHOC_JSON", "");
        selectLabelJson = draftPrefs.getString("SELECT_LABEL_JSON", "");
        selectCustomOrgJson = draftPrefs.getString("SELECT_CUSTOM_ORG_JSON", "");
        selectUserJson = draftPrefs.getString("SELECT_USER_JSON", "");
        selectFilterJson = draftPrefs.getString("SELECT_FILTER_JSON", "");

        clearDraftPrefs();
    }

    /**
     * Returns true when anything differs from a fresh form. The cheap checks come first: signature
     * or date changed, receivers selected, schedule set, or text in content or title.
     */
    public final boolean hasUnsavedChanges() {
        boolean hasUnsavedChange = !signatureEdit.getText().toString().equals(initialSignature)
                || !signatureDateEdit.getText().toString().equals(initialSignatureTime)
                || draftManager.hasSelected()
                || !TextUtils.isEmpty(scheduledTimeText)
                || !TextUtils.isEmpty(contentEdit.getText())
                || !TextUtils.isEmpty(titleEdit.getText());
        if (!hasUnsavedChange) {
            boolean allEmpty = true;
            String smsContent = "";
            try {
                JSONObject smsObj = new JSONObject(smsJson);
                smsContent = CommonUtils.optString(smsObj, "content");

                // Only time flag 1 with no SMS content counts as untouched; if smsJson does not
                // parse (e.g. "") the exception leaves allEmpty true.
                allEmpty = (smsSendTimeFlag == 1 && TextUtils.isEmpty(smsContent));

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (allEmpty) {
                // An open time panel counts as a change only when its time or location text is
                // non-empty.
                allEmpty &= !timeEnabled || (timeEnabled && (TextUtils.isEmpty(timeText.getText())
                        && TextUtils.isEmpty(locationEdit.getText())));
                // Official flag, receipt marking, images, attachments, hidden sender info, email
                // and the SMS checkbox differing from its default each count as changes.
                allEmpty &= authoritativeFlag == 0 && receiptMark == 0 && imagePaths.size() <= 0
                        && attachedFiles.size() <= 0 && hideSenderInfo == 1;
                // 邮件
                allEmpty &= !sendEmailCheck.isChecked();
                allEmpty &= !(editSmsCheck.isChecked() != defaultSmsChecked);
                hasUnsavedChange = !allEmpty;
            }
        }
        return hasUnsavedChange;
    }

    /**
     * 展开关闭timepanel
     */
    public final void setTimePanelOpen(View panel, boolean open) {
        // Open sets the top margin to 0 and closed to minus 111 dp, hiding the panel by pulling it
        // up; unlike animateTimePanel this applies at once.
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panel.getLayoutParams();
        final int distance = CommonUtils.dpToPx(context, 111);
        final int startMargin;
        if (open) {
            startMargin = 0;
        } else {
            startMargin = -distance;
        }
        params.setMargins(0, startMargin, 0, 0);
        panel.setLayoutParams(params);
    }

    public final void refreshRecentContacts() {
        // Both the recent contacts view and its panel are hidden when no last-send list exists;
        // otherwise the checks are synced with the current selection.
        List<BaseBean> recentList = this.application.sendListHelper.loadLastSendList();
        boolean hasRecent = (recentList != null && !recentList.isEmpty()) ? true : false;
        if (!hasRecent) {
            this.recentContacts.setVisibility(View.GONE);
            this.recentPanel.setVisibility(View.GONE);
        } else {
            this.recentContacts.updateCheckedState();
            this.recentPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Points the screen's maps at the cache's maps, then renames each selected custom group from
     * noticeCache; groups not found there keep their stored name.
     */
    public final void syncSelectedGroups() {
        SelectionCache cache = draftManager;
        orgGroupMap = cache.orgInfoLists;
        userMap = cache.orgUserLists;
        customGroupMap = cache.groupLists;
        adhocMap = cache.adhocLists;
        labelMap = cache.labelLists;
        filterMap = cache.getFilters();
        if (customGroupMap.size() > 0) {
            for (Map.Entry<String, List<CustomOrgListBean.GroupInfo>> groups : customGroupMap.entrySet()) {
                CustomOrgListBean.GroupInfo group = this.application.noticeCache.findGroupById(groups.getKey());
                if (group != null) {
                    for (CustomOrgListBean.GroupInfo gg : groups.getValue()) {
                        gg.setGroup_name(group.getRawGroup_name());
                    }
                }
            }
        }
    }

    /**
     * SMS is on only when the SMS button is visible (the user may send SMS) and its checkbox is
     * checked.
     */
    public final boolean isSmsEnabled() {
        boolean editSmsBtnOpen = editSmsButton.getVisibility() == View.VISIBLE;
        return editSmsBtnOpen && editSmsCheck.isChecked();
    }

    /**
     * The type is the text after the last dot: "a.pdf" gives "pdf", and a name without a dot such
     * as "README" gives the whole name, since lastIndexOf returns -1.
     */
    public final NoticeFileInfo fillFileInfo(File file, NoticeFileInfo info) {
        info.setPath(file.getPath());
        info.setName(file.getName());
        info.setSize(file.length());
        info.setType(file.getName().substring(file.getName().lastIndexOf(".") + 1));
        return info;
    }

    /**
     * 文件删除回调
     */
    public void removeFileItem(NoticeFileView fileView) {
        if (fileView == null) {
            return;
        }
        NoticeFileInfo pptinfo = null;
        for (NoticeFileInfo path : attachedFiles) {
            if (fileView.getFilePath().equals(path.getPath())) {
                pptinfo = path;
            }
        }
        if (pptinfo != null) {
            attachedFiles.remove(pptinfo);
        }
        List<NoticeFileInfo> files = new ArrayList<NoticeFileInfo>();
        files.addAll(attachedFiles);
        refreshFileViews(files);
    }

    /**
     * selectedImages is scanned from the end and loses the last matching entry; imagePaths loses
     * its first equal entry, and the remaining paths are rebuilt into panels.
     */
    public void removeImageItem(NoticeImagePanel imagePanel) {
        if (imagePanel == null) {
            return;
        }

        String pptPath = null;
        for (String path : imagePaths) {
            if (path.equals(imagePanel.getImagePath())) {
                pptPath = path;
            }
        }

        if (!CommonUtils.isListNullOrEmpty(selectedImages)) {
            for (int i = selectedImages.size() - 1; i >= 0; i--) {
                if (selectedImages.get(i).getImagePath().equals(imagePanel.getImagePath())) {
                    selectedImages.remove(i);
                    break;
                }
            }

        }

        if (!TextUtils.isEmpty(pptPath)) {
            imagePaths.remove(pptPath);
        }
        // A fresh list is needed because refreshImageViews clears imagePaths before reading its
        // argument.
        List<NoticeFileInfo> images = new ArrayList<NoticeFileInfo>();
        for (String path : imagePaths) {
            File f = new File(path);
            NoticeFileInfo info = new NoticeFileInfo();
            fillFileInfo(f, info);
            images.add(info);
        }
        refreshImageViews(images);
    }

    /**
     * 组装公告内容并提交发送
     */
    public final void sendNotice() throws Exception {
        NoticeContentBean content = new NoticeContentBean();
        ArrayList<String> imageUrls = new ArrayList<>();
        ArrayList<String> links = new ArrayList<>();
        ArrayList<String> messages = new ArrayList<>();
        ArrayList<NoticeFileInfo> files = new ArrayList<>();
        // Attachments are copied from uploadedFiles, so they carry download URLs rather than local
        // paths.
        for (int i = 0; i < uploadedFiles.size(); i++) {
            NoticeFileInfo info = new NoticeFileInfo();
            info.setType(uploadedFiles.get(i).getType());
            info.setPath(uploadedFiles.get(i).getPath());
            info.setName(uploadedFiles.get(i).getName());
            info.setSize(uploadedFiles.get(i).getSize());
            files.add(info);
        }
        messages.add(contentEdit.getText().toString());
        String smsParam = "";
        // The link list always holds a single empty string.
        links.add("");
        for (int i = 0; i < uploadedUrls.size(); i++) {
            imageUrls.add(CloudUrls.getDownloadUrl() + uploadedUrls.get(i));
        }
        content.setImg_path(imageUrls);
        content.setEt_link(links);
        content.setFile(files);
        content.setMessage(messages);
        content.setSignature(signatureEdit.getText().toString());
        content.setSignatureTime(signatureDateEdit.getText().toString());
        content.setHideSenderInfo(hideSenderInfo);
        long noTime = 0L;
        // Location and time are sent only when the time panel is enabled; an empty time field
        // sends 0.
        if (timeEnabled) {
            content.setLocation(locationEdit.getText().toString());
            content.setTime(!TextUtils.isEmpty(timeText.getText())
                    ? dateTimeFormat.parse(timeText.getText().toString()).getTime() : noTime);
        } else {
            content.setTime(0L);
            content.setLocation("");
        }
        String userId = WhistleApplication.instance.getCurrentUser().getUser_id();
        String title;
        // A blank title becomes the default notice string; the push title then uses the trimmed
        // content instead, as it also does if the user typed that default string.
        if (TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            title = WhistleApplication.instance.getString(R.string.notice);
        } else {
            title = titleEdit.getText().toString();
        }
        String pushTitle = title.equals(context.getString(R.string.notice))
                ? contentEdit.getText().toString().trim() : title;
        String pushText = context.getString(R.string.notice_specific) + pushTitle;
        // Push text longer than 90 characters is shortened through TextHelper with start 0, end 90
        // and an "..." suffix; shorter text is sent as is.
        String pushSummary = pushText.length() > 90
                ? TextHelper.appendSubstringReturn(pushText, 0, 90, new StringBuilder(), "...") : pushText;
        SelectionCache cache = draftManager;
        int customGroupCount = cache.groupLists.size();
        int total = cache.adhocLists.size() + customGroupCount + cache.labelLists.size()
                + cache.orgInfoLists.size() + cache.orgUserLists.size();
        // false only when the selection is exactly one custom group and nothing else: one group
        // plus one user gives total 2, so true.
        canSaveReceiver = customGroupCount != 1 || total != 1;
        receiverJson = draftManager.toSelectionJson(110);
        String contentJson = WhistleUtils.gson.toJson(content);
        String receiverParam = draftManager.toReceiverJson();
        String filterParam = draftManager.encodeFilterJson();
        // Rechecks the schedule at send time because uploads run between the tap and this call, so
        // a time valid at the tap may have passed.
        if (scheduledTimeStr != "" && scheduledSeconds < new Date().getTime() / 1000L) {
            TextHelper.showToast(context, R.string.order_time_before_now, Toast.LENGTH_SHORT);
            dismissDialog(progressDialog);
            clickGuard.reset();
            return;
        }
        String authFlag = String.valueOf(authoritativeFlag);
        if (TextUtils.isEmpty(receiptOptJson)) {
            receiptOptJson = "{}";
        }
        ApiClient client = ApiClient.getInstance(getApplication());
        // The single-argument URLEncoder.encode uses the platform default charset.
        String encodedContent = URLEncoder.encode(contentJson);
        String encodedTitle = URLEncoder.encode(title);
        String sendTime = Long.toString(scheduledSeconds);
        String sendNowParam = sendNow ? "1" : "0";
        String receiver = receiverJson;
        String markParam = String.valueOf(receiptMark);
        String encodedReceiptOpt = URLEncoder.encode(receiptOptJson);
        String hideParam = TextHelper.appendIntThenString(new StringBuilder(), hideSenderInfo, "");
        // SMS parameters are built only when SMS is enabled; otherwise smsParam stays "".
        if (editSmsButton.getVisibility() == View.VISIBLE && editSmsCheck.isChecked()) {
            // With no SMS settings a default is built: time_type 0, send_time of smsSendHours[1]
            // hours in seconds, and generated content.
            if (TextUtils.isEmpty(smsJson)) {
                JSONObject object = new JSONObject();
                CommonUtils.putInt(object, "time_type", 0);
                double sendTimeSeconds = Constants.smsSendHours[1] * 60.0 * 60.0;
                try {
                    object.put("send_time", sendTimeSeconds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CommonUtils.putString(object, "content", buildSmsContent());
                smsParam = object.toString();
            } else {
                try {
                    JSONObject object = new JSONObject(smsJson);
                    // Saved settings with content are sent as is; without content the generated
                    // text is added. If smsJson fails to parse, smsParam remains "".
                    if (!TextUtils.isEmpty(CommonUtils.optString(object, "content"))) {
                        smsParam = smsJson;
                    } else {
                        CommonUtils.putString(object, "content", buildSmsContent());
                        smsParam = object.toString();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            smsParam = URLEncoder.encode(smsParam);
        }
        // The email flag is sent as 1 or 0 from the checkbox; the result arrives in sendCallback
        // under 300000.
        client.sendAuthMessageWithOptions(userId, pushSummary, encodedContent, encodedTitle, sendTime, sendNowParam,
                receiver, receiverParam, authFlag, markParam, encodedReceiptOpt, filterParam, hideParam,
                smsParam, sendEmailCheck.isChecked() ? 1 : 0, sendCallback);
    }

    public void setAdvancedSelected(boolean timeTag, boolean locationTag, boolean opAuthTag) {
        // Selected when any of the three options is active.
        advancedButton.setSelected(timeTag || locationTag || opAuthTag);
    }

    /**
     * Replaces the attachment row and attachedFiles with the given list. With two or more files
     * the gap fits five 60 dp items within 16 dp side margins: e.g. a 1080 px screen where 60 dp
     * is 180 px and 16 dp is 48 px gives (1080 - 900 - 96) / 4 = 21 px.
     */
    public final void refreshFileViews(List<NoticeFileInfo> list) {
        fileContainer.removeAllViews();
        attachedFiles.clear();
        int size = list.size();
        int spacing = size > 1 ? (UiUtils.getScreenSize(this).x - CommonUtils.dpToPx(this, 60.0F) * 5
                - CommonUtils.dpToPx(this, 16.0F) * 2) / 4 : 0;
        for (int i = 0; i < list.size(); i++) {
            LinearLayout fileView = new NoticeFileView(this, list.get(i));
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(spacing, 0, 0, 0);
                fileView.setLayoutParams(params);
            }
            fileContainer.addView(fileView);
        }
        attachedFiles.addAll(list);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fileContainer.getLayoutParams();
        // Top margin is 6 dp when images are shown above, 12 dp otherwise, and 0 with no files;
        // bottom margin is 8 dp when files exist.
        layoutParams.setMargins(0,
                !CommonUtils.isListNullOrEmpty(list)
                        ? CommonUtils.dpToPx(context, imageContainer.getChildCount() > 0 ? 6.0F : 12.0F) : 0,
                0, list.size() > 0 ? CommonUtils.dpToPx(context, 8.0F) : 0);
        fileContainer.setLayoutParams(layoutParams);
        selectFilesButton.setSelected(attachedFiles.size() > 0);
    }

    /**
     * Replaces the image row and imagePaths with the given list, with a 4 dp gap before every
     * panel after the first, then sets the margins and the button's selected state.
     */
    public final void refreshImageViews(List<NoticeFileInfo> list) {
        imageContainer.removeAllViews();
        imagePaths.clear();
        for (int i = 0; i < list.size(); i++) {
            RelativeLayout imageView = new NoticeImagePanel(this, list.get(i));
            if (i != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(CommonUtils.dpToPx(this, 4.0F), 0, 0, 0);
                imageView.setLayoutParams(params);
            }
            imageContainer.addView(imageView);
            imagePaths.add(list.get(i).getPath());
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageContainer.getLayoutParams();
        layoutParams.setMargins(0, list.size() > 0 ? CommonUtils.dpToPx(context, 14.0F) : 0, 0,
                !CommonUtils.isListNullOrEmpty(list) ? CommonUtils.dpToPx(context, 8.0F) : 0);
        imageContainer.setLayoutParams(layoutParams);
        selectImagesButton.setSelected(imagePaths.size() > 0);
    }

    /**
     * Shows one group name from the first non-empty map in the order org, adhoc, label, custom
     * group, user, taking the first item of the first list; the loop breaks once a name is set.
     */
    public final void updateReceiverCount() {
        String groupName = "";
        if (draftManager.orgInfoLists.size() > 0) {
            for (List<OrgInfoBean> groups : draftManager.orgInfoLists.values()) {
                if (groupName.isEmpty()) {
                    groupName = groups.get(0).getName();
                } else {
                    break;
                }
            }
        } else if (draftManager.adhocLists.size() > 0) {
            for (List<AuthAdhocBean> users : draftManager.adhocLists.values()) {
                if (groupName.isEmpty()) {
                    groupName = users.get(0).getName();
                } else {
                    break;
                }
            }

        } else if (draftManager.labelLists.size() > 0) {

            for (List<AuthLabelBean> users : draftManager.labelLists.values()) {
                if (groupName.isEmpty()) {
                    groupName = users.get(0).getName();
                } else {
                    break;
                }
            }

        } else if (draftManager.groupLists.size() > 0) {
            for (List<CustomOrgListBean.GroupInfo> groups : draftManager.groupLists.values()) {
                if (groupName.isEmpty()) {
                    groupName = groups.get(0).getGroup_name();
                } else {
                    break;
                }
            }
        } else if (draftManager.orgUserLists.size() > 0) {
            for (List<OrgUserBean> users : draftManager.orgUserLists.values()) {
                if (groupName.isEmpty()) {
                    groupName = users.get(0).getName();
                } else {
                    break;
                }
            }
        }

        // The count is the number of map entries, not of people; with more than one a fixed suffix
        // is appended to the name.
        int count =
                draftManager.orgInfoLists.size() + draftManager.adhocLists.size() + draftManager.labelLists.size() +
                        draftManager.groupLists.size() + draftManager.orgUserLists.size();

        if (count > 1) {
            groupName = TextHelper.concatTwoStrings(groupName, "\u7b49");
        }

        if (!groupName.isEmpty()) {
            // The extra indicator is shown only when filters are selected; an empty name hides the
            // whole receiver row.
            findViewById(R.id.receiver_count_default_last).setVisibility(
                    draftManager.getFilters().size() > 0 ? View.VISIBLE : View.GONE);
            ((ViewGroup) receiverCountText.getParent()).setVisibility(View.VISIBLE);
            receiverCountText.setText(groupName);
        } else {
            ((ViewGroup) receiverCountText.getParent()).setVisibility(View.GONE);
            receiverCountText.setText(groupName);
        }
    }

    /**
     * Opened when leaving with unsaved changes. The draft file is cleared first; saving runs
     * SaveNoticeDraftTask, giving up finishes the given activity, and cancel or a tap on the panel
     * only close the popup.
     */
    public final void showCancelPopup(final Activity activity) {
        clearDraftPrefs();
        View panel = View.inflate(activity, R.layout.popup_notice_cancel_list, null);
        final PopupWindow popup = new PopupWindow(panel, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextHelper.setPopupBackgroundColor(0x8C000000, popup);

        popup.setAnimationStyle(R.style.popwin_anim_style);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.update();

        panel.findViewById(R.id.save_notice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                new SaveNoticeDraftTask(NoticePublishActivity.this).execute(new Void[0]);
            }
        });
        panel.findViewById(R.id.give_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.finish();
            }
        });
        panel.findViewById(R.id.popup_save_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        panel.findViewById(R.id.popup_window_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * 生成默认短信内容
     */
    public final String buildSmsContent() {
        String title = titleEdit.getText().toString().trim();
        String appName = getResources().getString(R.string.whistle_app_name);
        if (appName.length() > 8) {
            appName = TextHelper.appendSubstringReturn(appName, 0, 7, new StringBuilder(), "\u2026");
        }
        WhistleApplication application = this.application;
        String smsContent;
        // With a template the title is cut to fit 45 characters: a template of 30 characters
        // without the title placeholder leaves 15, so a 20 character title becomes its first 14
        // characters plus an ellipsis.
        if (1 == application.smsTemplateFlag) {
            String template = application.pendingTitle;
            if (template.contains("${placeholder_app_name}")) {
                template = template.replace("${placeholder_app_name}", appName);
            }
            smsContent = "";
            int maxTitleLength = 45 - template.replace("${placeholder_notice_title}", "").length();
            if (title.length() > maxTitleLength) {
                title = title.substring(0, maxTitleLength - 1) + "\u2026";
            }
            // If the template has no title placeholder the result is "".
            if (template.contains("${placeholder_notice_title}")) {
                smsContent = template.replace("${placeholder_notice_title}", title);
            }
        } else {
            // Without a template the title is shortened above 18 characters and both values are
            // put into the default SMS string resource.
            String shortTitle = title.length() > 18
                    ? TextHelper.appendSubstringReturn(title, 0, 17, new StringBuilder(), "\u2026") : title;
            smsContent = getResources().getString(R.string.sms_default_content, appName, shortTitle);
        }
        return smsContent;
    }

    /**
     * Toggles the panel over 250 ms. A negative start margin animates from it up to 0, e.g. -333
     * px is -166 px halfway; a margin of 0 or more animates from 0 down to minus 111 dp.
     */
    public final void animateTimePanel(final View panel) {

        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panel.getLayoutParams();
        // 先生成一个对象，用来运动
        final ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0f, 1f);
        // 运动时长
        mAnimator.setDuration(250);
        // 加一个减速  的插值器
        mAnimator.setInterpolator(new DecelerateInterpolator());
        // 实际的运动距离
        final int distance = CommonUtils.dpToPx(context, 111);

        final int startMargin = params.topMargin;
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                // 获取上面生成的0到1之间的数
                float v = (float) arg0.getAnimatedValue();
                // 原先收起时逐渐展开，原先展开时逐渐收起
                int margin;
                if (startMargin < 0) {
                    margin = (int) ((1 - v) * startMargin);

                } else {
                    margin = (int) -(v * distance);
                }

                params.setMargins(0, margin, 0, 0);
                panel.setLayoutParams(params);
            }
        });
        // 开始执行
        mAnimator.start();

    }

    /**
     * Shows the SMS send time. With time_type 0 and any flag but 5 it shows the preset label at
     * index smsSendTimeFlag; otherwise send_time seconds are multiplied by 1000 and formatted with
     * a "send" suffix. Parse errors leave the text unchanged.
     */
    @SuppressLint("SetTextI18n")
    public final void updateSmsTimeText() {
        try {
            JSONObject timeObj = new JSONObject(smsJson);
            int type = CommonUtils.optInt(timeObj, "time_type", 0);
            long sendTime = CommonUtils.optLong(timeObj, "send_time", 60 * 60);
            if ((type == 0) && smsSendTimeFlag != 5) {
                String[] array = getResources().getStringArray(R.array.sms_send_time_array);
                smsTimeText.setText(array[smsSendTimeFlag]);
            } else {
                smsTimeText.setText(Constants.smsTimeFormat.format(Long.valueOf(sendTime * 1000L))
                        + getString(R.string.send));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the head of pendingFiles under code 200001; callers call it only when the queue is
     * not empty.
     */
    public final void uploadNextFile() {
        ApiRequest request = new ApiRequest(200001, CloudUrls.getUploadUrl(), pendingFiles.get(0).getPath(),
                sendCallback, null);
        new FileUploadTask(request, this, null).execute(new Void[0]);
    }

    @Override
    public View createLeftView() {
        View view = generateTextLeftView(R.string.cancel);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unsaved changes open the save/give-up popup; otherwise the screen closes at
                // once.
                if (hasUnsavedChanges()) {
                    CommonUtils.hideSoftKeyboard(context);
                    showCancelPopup(NoticePublishActivity.this);
                } else {
                    NoticePublishActivity.this.finish();
                }
            }
        });
        return view;
    }

    @Override
    public View createRightView() {
        // The send button starts hidden and shares a right-aligned layout with an 18 dp loading
        // indicator.
        sendButton = generateTextRightView(R.string.send);
        sendButton.setVisibility(View.GONE);

        LoadingImageView imageView = new LoadingImageView(this, null);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.right_loading));
        int imageHeight = CommonUtils.dpToPx(this, 18);
        RelativeLayout.LayoutParams layoutParmas = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
        layoutParmas.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParmas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParmas.setMarginEnd(CommonUtils.dpToPx(this, 16));
        imageView.setLayoutParams(layoutParmas);
        rightLoadingView = imageView;
        RelativeLayout layout = new RelativeLayout(this);
        RelativeLayout.LayoutParams layoutParmas2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParmas2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParmas2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layout.setLayoutParams(layoutParmas2);
        layout.addView(sendButton);
        layout.addView(rightLoadingView);
        // 发送
        sendButton.setOnClickListener(
                new ContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View v) {
                        // The listener is stored so the callbacks below and sendCallback can reset
                        // it; every early return also dismisses the loading dialog.
                        clickGuard = this;
                        if (!WhistleUtils.isNetworkAvailable(context)) {
                            NotificationSounder.playErrorSound();
                            TextHelper.showToast(context, R.string.network_Unavailable, Toast.LENGTH_SHORT);
                            clickGuard.reset();
                            return;
                        }
                        progressDialog = WhistleUtils.showLoadingDialog(context,
                                context.getString(R.string.msg_is_sending), Boolean.FALSE, null);
                        // Authority is fetched again before each send so permissions, SMS template
                        // and flags are current.
                        ApiClient.getInstance().getUsrAuthority(0, new ResponseErrorHandler() {
                            @Override
                            public void handleFailure(ApiRequest response) {
                                super.handleFailure(response);
                                clickGuard.reset();
                                dismissDialog(progressDialog);
                            }

                            @Override
                            public void handleSuccess(ApiRequest response) {
                                DataObject response1 = (DataObject) response.data;

                                boolean hasNoticePublishAuthority;
                                // A flag of 1 allows publishing; the result is also stored on the
                                // application along with official and SMS rights.
                                hasNoticePublishAuthority = ((AuthorityListBean) response1.getData()).getFlag() == 1 ? true : false;
                                isAuthor = ((AuthorityListBean) response1.getData()).getIsAuthor() == 1;
                                NoticePublishActivity.this.application.updatePermissions(hasNoticePublishAuthority, isAuthor,
                                        ((AuthorityListBean) response1.getData()).canSendSMS());
                                WhistleUtils.setSessionInfo(
                                        ((AuthorityListBean) response1.getData()).getSms_template_flag(),
                                        ((AuthorityListBean) response1.getData()).getSms_template_text());
                                NoticePublishActivity.this.application.pushAlias =
                                        ((AuthorityListBean) response1.getData()).getSms_url_flag();
                                // If SMS was chosen but the right to send SMS is gone, the SMS
                                // button is hidden and the send stops so the user can decide
                                // again.
                                if (isSmsEnabled() && !((AuthorityListBean) response1.getData())
                                        .canSendSMS()) {
                                    NoticePublishActivity.this.showToast(R.string.sms_send_auth_cancel);
                                    editSmsButton.setVisibility(View.GONE);
                                    clickGuard.reset();
                                    dismissDialog(progressDialog);
                                    return;
                                }
                                if (hasNoticePublishAuthority) {
                                    /* 获取各类发送数据 */

                                    boolean hasReceiver = draftManager.hasSelected();
                                    // With no receivers or no content the send stops quietly.
                                    if (!hasReceiver) {
                                        dismissDialog(progressDialog);
                                        clickGuard.reset();
                                        return;
                                    }

                                    // 公告内容
                                    String text = contentEdit.getText().toString().trim();
                                    if (TextUtils.isEmpty(text)) {
                                        dismissDialog(progressDialog);
                                        clickGuard.reset();
                                        return;
                                    }

                                    try {
                                        // A scheduled send parses the text into epoch seconds and
                                        // sets sendNow false; a parse failure is only printed.
                                        if (!TextUtils.isEmpty(scheduledTimeText)) {
                                            scheduledTimeStr = scheduledTimeText;
                                            sendNow = false;
                                            scheduledSeconds = dateTimeFormat.parse(scheduledTimeStr).getTime() /
                                                    1000;

                                        } else {
                                            scheduledTimeStr = "";
                                            sendNow = true;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A schedule already in the past is refused, e.g. 10:00 when
                                    // it is now 10:05.
                                    if (!scheduledTimeStr.equals("") &&
                                            scheduledSeconds < (new Date().getTime() / 1000)) {
                                        TextHelper.showToast(context,
                                                R.string.order_time_before_now,
                                                Toast.LENGTH_SHORT);
                                        clickGuard.reset();
                                        dismissDialog(progressDialog);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(smsJson) &&
                                            isSmsEnabled()) {

                                        try {
                                            JSONObject timeObj = new JSONObject(smsJson);
                                            int type = CommonUtils.optInt(timeObj, "time_type", 0);
                                            long sendTime = CommonUtils.optLong(timeObj, "send_time", 0);
                                            // A custom SMS time (time_type 1) must be at least 600
                                            // seconds after now and after the scheduled time: now
                                            // 1000 s and send_time 1500 s gives 500, which is
                                            // refused.
                                            if (type == 1) {
                                                if (sendTime - System.currentTimeMillis() / 1000L < 10 * 60) {
                                                    NoticePublishActivity.this.showToast(R.string.sms_time_before_notice_send_time_10m);
                                                    clickGuard.reset();
                                                    dismissDialog(progressDialog);
                                                    return;
                                                }
                                                if (!scheduledTimeStr.equals("") &&
                                                        sendTime - scheduledSeconds <
                                                                10 * 60) {
                                                    NoticePublishActivity.this.showToast(R.string.sms_time_before_notice_timing_time_10m);
                                                    clickGuard.reset();
                                                    dismissDialog(progressDialog);
                                                    return;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // 先上传图片和附件，全部完成后再发送公告
                                    pendingFiles.clear();
                                    uploadedFiles.clear();
                                    pendingImagePaths.clear();
                                    uploadedUrls.clear();
                                    for (int i = 0; i < attachedFiles.size(); i++) {
                                        new NoticeFileInfo();
                                        NoticeFileInfo info = attachedFiles.get(i);
                                        pendingFiles.add(info);
                                    }
                                    for (int i = 0; i < imagePaths.size(); i++) {
                                        pendingImagePaths.add(imagePaths.get(i));
                                    }
                                    if (pendingFiles.isEmpty() && pendingImagePaths.isEmpty()) {
                                        try {
                                            sendNotice();
                                        } catch (Exception e) {
                                            dismissDialog(progressDialog);
                                            e.printStackTrace();
                                            BottomToast.makeText(context, R.string.msg_send_failed,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (!pendingImagePaths.isEmpty()) {
                                        NoticePublishActivity.this.application.workerHandler
                                                .post(new NoticeImageUploadTask(NoticePublishActivity.this));
                                    } else {
                                        uploadNextFile();
                                    }
                                } else {
                                    clickGuard.reset();
                                    // 如果获取权限接口返回没有权限的话要提示一下
                                    dismissDialog(progressDialog);
                                    WhistleUtils.showSingleButtonDialogRes(context,
                                            R.string.hint,
                                            R.string.hint_user_not_have_send_notice_authority,
                                            R.string.ok, true, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    NoticePublishActivity.this.finish();
                                                }
                                            });
                                }
                            }
                        });
                    }
                });
        return layout;
    }

    @Override
    public void finish() {
        // Clears the shared receiver selection and resets the image picker before closing, so the
        // next screen starts empty.
        this.application.getDeviceInfo().clearAll();
        imagePicker.reset();
        super.finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Restores the send button, which the receiver picker disables, before handling the
        // picker result.
        if (requestCode == 124) {
            sendButton.setEnabled(sendWasEnabled);
        }
        switch (requestCode) {
            case 127:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the full list of paths, so the attachment row is rebuilt
                    // from scratch.
                    ArrayList<String> filePaths = data.getStringArrayListExtra("keyFilePaths");
                    selectedFiles.clear();
                    // 重新组装
                    for (String path : filePaths) {
                        File f = new File(path);
                        NoticeFileInfo info = new NoticeFileInfo();
                        fillFileInfo(f, info);
                        selectedFiles.add(info);
                    }
                    refreshFileViews(selectedFiles);
                }
                break;
            case 124:
                // Returning from a receiver picker refreshes the summary and the recent contacts'
                // checks.
                updateReceiverCount();
                recentContacts.updateCheckedState();
                break;
            case 1221:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                // Receipt options are kept only when marking is on; a null result becomes "".
                receiptMark = data.getIntExtra("key_notice_mark_receipt_flag", 0);
                if (receiptMark != 0) {
                    receiptOptJson = data.getStringExtra("key_notice_receipt_opt_json");
                    if (TextUtils.isEmpty(receiptOptJson)) {
                        receiptOptJson = "";
                    }
                } else {
                    receiptOptJson = "";
                }

                if (this.receiptMark == 0) {
                    markReceiptButton.setSelected(false);
                } else {
                    markReceiptButton.setSelected(true);
                }
                break;
            case 128:
                if (resultCode == Activity.RESULT_OK) {

                    // The time flag comes back under "key_sms_send_time".
                    smsJson = data.getStringExtra("key_sms_content_json");
                    smsSendTimeFlag = data.getIntExtra("key_sms_send_time", 1);
                    updateSmsTimeText();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.notice_activity_time:
                // Picking a schedule time is handled by PublishTimeSelectorListener.
                TimeSelector timeSelector = new TimeSelector(this, 0,
                        getString(R.string.publish_notice_schedule_time),
                        new PublishTimeSelectorListener(this));
                timeSelector.show();
                break;
            case R.id.receiver_count_panel:
                // Opens the selected receivers screen; its result is handled as request code 124
                // like the picker.
                sendWasEnabled = sendButton.isEnabled();
                Intent intent = new Intent(context, SelectedUserActivity.class);
                startActivityForResult(intent, 124);
                break;
            case R.id.notice_activity_time_clean:
                timeText.setText("");
                break;
            case R.id.notice_activity_location_clean:
                locationEdit.setText("");
                break;
            case R.id.tool_btn_select_images:
                if (!PermissionUtils.hasPermissions(this, storagePermissions)) {
                    String[] permission = new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"};
                    requestPermission(permission, new NoticePublishPermissionCallback(this, id));
                    return;
                }
                // Images whose files vanished are dropped before the picker is given the current
                // selection.
                List<LocalImageInfo> needRemove = new ArrayList<LocalImageInfo>();
                for (LocalImageInfo image : selectedImages) {
                    File ss = new File(image.getImagePath());
                    if (!ss.exists()) {
                        needRemove.add(image);
                    }
                }
                if (!needRemove.isEmpty()) {
                    selectedImages.removeAll(needRemove);
                }
                this.imagePicker.selectedImages.clear();
                this.imagePicker.selectedImages.addAll(selectedImages);
                this.imagePicker.selectionMode = "mode_only_image";
                // With success the previous selection is only re-marked as selected; otherwise the
                // row and selectedImages are rebuilt from the images returned.
                this.imagePicker.selectImages(this, 5, new AlbumPicker.ImagesCallback() {
                    @Override
                    public void onImagesSelected(boolean success, ArrayList<LocalImageInfo> images) {
                        if (success) {
                            for (LocalImageInfo info : selectedImages) {
                                info.setSelected(true);
                            }
                            return;
                        }

                        List<String> noOverLimitImages = new ArrayList<String>();
                        for (LocalImageInfo i : selectedImages) {
                            noOverLimitImages.add(i.getImagePath());
                        }

                        selectedFiles.clear();
                        for (LocalImageInfo image : images) {
                            File f = new File(image.getImagePath());
                            NoticeFileInfo info = new NoticeFileInfo();
                            fillFileInfo(f, info);
                            selectedFiles.add(info);
                        }
                        refreshImageViews(selectedFiles);
                        selectedImages.clear();
                        selectedImages.addAll(images);
                    }
                });

                //statistics select image
                AnalyticsHelper.onCountEventWithParams(this, "029", AnalyticsHelper.domainParams());
                break;
            case R.id.tool_btn_set_time:
                AnalyticsHelper.onCountEventWithParams(this, "031", AnalyticsHelper.domainParams());

                CommonUtils.hideSoftKeyboard(context);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) timeLocationPanel.getLayoutParams();
                // A negative top margin means the panel is collapsed, so the tap opens it.
                boolean close = params.topMargin < 0;
                if (close) {
                    animateTimePanel(timeLocationPanel);
                    setTimeButton.setSelected(true);
                    timeEnabled = true;
                } else {

                    // Closing with a time or location entered asks for confirmation first; an
                    // empty panel closes at once.
                    boolean empty = TextUtils.isEmpty(locationEdit.getText().toString()) &&
                            TextUtils.isEmpty(timeText.getText());
                    if (empty) {
                        animateTimePanel(timeLocationPanel);
                        setTimeButton.setSelected(false);
                        timeEnabled = false;
                    } else {
                        WhistleUtils.showTwoButtonDialog(context, R.string.tips,
                                R.string.notice_publish_tips_close_time_panel, R.string.ok, R.string.cancel,
                                false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        animateTimePanel(timeLocationPanel);
                                        setTimeButton.setSelected(false);
                                        timeEnabled = false;
                                    }
                                }, null);
                    }
                }
                // The guide bubble is shown once, 200 ms after the first use; the stored flag
                // stops it afterwards.
                if (GlobalPrefs.getBoolean2("is_show_notice_tool_guide_time", false)) {
                    return;
                }
                //首次显示引导
                setTimeButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToolGuideBubble(NoticePublishActivity.this, setTimeButton,
                                R.string.notice_publish_tool_guide_timing_time_text);
                    }
                }, 200L);
                GlobalPrefs.putBoolean("is_show_notice_tool_guide_time", true);
                break;
            case R.id.tool_btn_hide_input_soft:
                CommonUtils.hideSoftKeyboard(context);
                break;
            case R.id.tool_btn_set_mark_receipt:
                Intent receipt = new Intent();
                try {
                    // The receipt screen is found by class name at run time; its result returns
                    // under 1221.
                    Class<?> clazz =
                            Class.forName("com.fenvolix.school.activity.NoticeReceiptActivity");
                    receipt.setClass(this, clazz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                receipt.putExtra("key_notice_receipt_opt_json", receiptOptJson);
                receipt.putExtra("key_notice_to_mark_receipt_flag", receiptMark);
                this.startActivityForResult(receipt, 1221);
                AnalyticsHelper.onCountEventWithParams(this, "032", AnalyticsHelper.domainParams());
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Start time for the duration reported after a successful send.
        openTime = System.currentTimeMillis();
        context = this;
        searchAuthority = new AuthorityBean();
        searchAuthority.setAuthority_id("search");
        setContentView(R.layout.activity_publish_notice);
        setIphoneTitle(R.string.publish_notice);
        draftManager = this.application.getDeviceInfo();
        userIdValue = WhistleApplication.instance.getUserIdOrNull();
        draftEditor = getSharedPreferences("noticestorge_" + userIdValue, Context.MODE_PRIVATE).edit();
        WhistleApplication application = this.application;
        imagePicker = application.albumPicker;
        isAuthor = application.hasOfficialAuth;
        // The application default SMS state, which a stored draft may override in loadDraft.
        defaultSmsChecked = smsChecked = application.sendSmsOpen;
        ResizeRelativeLayout rootLayout = (ResizeRelativeLayout) findViewById(R.id.activity_root);
        int[] location = new int[2];
        rootLayout.setOnSizeChangedListener(new KeyboardResizeListener(this, location));
        launchIntent = getIntent();
        String groupId = launchIntent.getStringExtra("groupId");
        String groupName = launchIntent.getStringExtra("groupName");
        // Group extras load the draft and then add the passed group to the checked custom groups;
        // FROM_CUSTOM_ORG without them skips the draft.
        if (groupId != null && groupName != null) {
            loadDraft();
            groupInfo.setGroup_id(groupId);
            groupInfo.setGroup_name(groupName);
            groupInfo.setSelected(true);
            draftManager.getCheckedCustomGroups().put(groupId, groupInfo);
        } else if (!launchIntent.getBooleanExtra("FROM_CUSTOM_ORG", false)) {
            loadDraft();
        }
        selectImagesButton = $(R.id.tool_btn_select_images);
        selectFilesButton = $(R.id.tool_btn_select_files);
        setTimeButton = $(R.id.tool_btn_set_time);
        advancedButton = $(R.id.tool_btn_set_advance);
        markReceiptButton = $(R.id.tool_btn_set_mark_receipt);
        hideInputButton = $(R.id.tool_btn_hide_input_soft);
        imageContainer = (LinearLayout) $(R.id.notice_images);
        fileContainer = (LinearLayout) $(R.id.notice_files);
        scrollView = (CustomScrollView) findViewById(R.id.notice_publish_scrollview);
        contentPanel = findViewById(R.id.notice_content_panel);
        receiverCountText = (TextView) findViewById(R.id.receiver_count);
        View addButton = findViewById(R.id.add_btn);
        titleEdit = (AnanEditText) findViewById(R.id.notice_title);
        titleEdit.setOnEditorActionListener(new NoticePublishEditorActionListener(this));
        // The title is limited to 60 characters both by the widget and by a length filter together
        // with CommonUtils.inputFilter.
        titleEdit.setMaxLength(60);
        titleEdit.setInputLimited(true);
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60), CommonUtils.inputFilter});
        contentEdit = (AnanEditText) findViewById(R.id.notice_content_detail);
        contentEdit.setMaxLength(8000);
        contentEdit.setInputLimited(true);
        timeText = (TextView) findViewById(R.id.notice_activity_time);
        timeCleanButton = findViewById(R.id.notice_activity_time_clean);
        locationCleanButton = findViewById(R.id.notice_activity_location_clean);
        recentContacts = (RecentContactsView) findViewById(R.id.rc_notice_publish);
        recentPanel = findViewById(R.id.rc_notice_publish_panel);
        recentPanel.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        locationEdit = (AnanEditText) findViewById(R.id.notice_activity_location);
        locationEdit.setMaxLength(40);
        locationEdit.setInputLimited(true);
        locationEdit.setOnClickListener(this);
        signatureEdit = (AnanEditText) findViewById(R.id.notice_content_signature);
        signatureEdit.setMaxLength(80);
        signatureEdit.setInputLimited(true);
        // 默认签名：所属组织 + 用户名
        String name = this.application.getCurrentUser().getName();
        if (!CommonUtils.isListNullOrEmpty(WhistleApplication.instance.getCurrentUser().getOrg())) {
            BaseOrgBean org = (OrgInfoBean) WhistleApplication.instance.getCurrentUser().getOrg().get(0);
            if (org != null) {
                name = org.getName() + " " + name;
            }
        }
        signatureEdit.setText(name);
        initialSignature = signatureEdit.getText().toString();
        signatureDateEdit = (AnanEditText) findViewById(R.id.notice_content_signature_date);
        signatureDateEdit.setText(dateFormat.format(new Date()));
        initialSignatureTime = signatureDateEdit.getText().toString();
        signatureDateEdit.setMaxLength(24);
        signatureDateEdit.setInputLimited(true);
        timeLocationPanel = findViewById(R.id.notice_time_location_panel);
        recentContacts.setOnItemCheckChangedListener(recentContactsListener);
        findViewById(R.id.receiver_count_panel).setOnClickListener(this);
        addButton.setOnClickListener(selectUserClick);
        timeText.setOnClickListener(this);
        timeCleanButton.setOnClickListener(this);
        locationCleanButton.setOnClickListener(this);
        selectImagesButton.setOnClickListener(this);
        selectFilesButton.setOnClickListener(selectFilesClick);
        setTimeButton.setOnClickListener(this);
        advancedButton.setOnClickListener(advancedClick);
        hideInputButton.setOnClickListener(this);
        markReceiptButton.setOnClickListener(this);
        editSmsButton = $(R.id.btn_edit_sms);
        editSmsButton.setOnClickListener(smsEditClick);
        // The SMS button is shown only when the application allows SMS.
        editSmsButton.setVisibility(this.application.canSendSms ? View.VISIBLE : View.GONE);
        smsTimeText = (TextView) $(R.id.tv_sms_time);
        smsTimeText.setText(getResources().getStringArray(R.array.sms_send_time_array)[smsSendTimeFlag]);
        editSmsCheck = (CheckBox) $(R.id.cb_edit_sms);
        editSmsCheck.setOnCheckedChangeListener(new NoticePublishCheckListener(this));
        emailPanel = $(R.id.send_email_panel);
        sendEmailCheck = (CheckBox) $(R.id.cb_send_email);
        editTexts = new AnanEditText[]{locationEdit, titleEdit, contentEdit, signatureEdit, signatureDateEdit};
        NoticePublishTextWatcher watcher = new NoticePublishTextWatcher(this);
        receiverCountText.addTextChangedListener(watcher);
        contentEdit.addTextChangedListener(watcher);
        titleEdit.addTextChangedListener(watcher);
        NoticePublishTextWatcher2 watcher2 = new NoticePublishTextWatcher2(this);
        timeText.addTextChangedListener(watcher2);
        locationEdit.addTextChangedListener(watcher2);
        // Without stored selection JSON the views are filled directly; otherwise loadSelectionTask
        // restores the selection first and fills them afterwards.
        if (TextUtils.isEmpty(selectOrgJson) && TextUtils.isEmpty(selectCustomOrgJson)
                && TextUtils.isEmpty(selectUserJson) && TextUtils.isEmpty(selectAdhocJson)
                && TextUtils.isEmpty(selectLabelJson) && TextUtils.isEmpty(selectFilterJson)) {
            syncSelectedGroups();
            refreshRecentContacts();
            fillDraftIntoViews();
        } else {
            loadSelectionTask.execute(new Void[0]);
        }
        // Authority is fetched on open as well; NoticePublishAuthorityCallback handles the result.
        ApiClient.getInstance().getUsrAuthority(0, new NoticePublishAuthorityCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is reset and any open loading dialog dismissed.
        imagePicker.reset();
        dismissDialog(progressDialog);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event is handled, with the same choice as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            CommonUtils.hideSoftKeyboard(context);
            if (hasUnsavedChanges()) {
                showCancelPopup(this);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 首次进入依次显示标记回执和高级选项的引导
        markReceiptButton.post(new Runnable() {
            @Override
            public void run() {
                if (GlobalPrefs.getBoolean2("is_show_notice_tool_guide_mark", false)) {
                    return;
                }
                showToolGuideBubble(NoticePublishActivity.this, markReceiptButton,
                        R.string.notice_publish_tool_guide_mark_receipt_text)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                advancedButton.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (GlobalPrefs.getBoolean2("is_show_notice_tool_guide_advance", false)) {
                                            return;
                                        }
                                        showToolGuideBubble(NoticePublishActivity.this, advancedButton,
                                                R.string.notice_publish_tool_guide_advance_text);
                                        GlobalPrefs.putBoolean("is_show_notice_tool_guide_advance", true);
                                    }
                                });
                            }
                        });
                GlobalPrefs.putBoolean("is_show_notice_tool_guide_mark", true);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public int getAnimType() {
        return 1;
    }
}
