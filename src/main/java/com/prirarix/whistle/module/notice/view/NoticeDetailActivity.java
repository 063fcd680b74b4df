/*
 * Shows one notice in full and lets the reader answer its receipt, open or share its files, save
 * it or relay it. loadNotice reads the message id from the launching intent. It prefers the
 * locally stored notice and otherwise, or while a receipt is still unanswered, calls
 * fetchNoticeFromServer. Either path ends in refreshReceiptState, which fills every view from the
 * shared notice and noticeContent fields, so it needs initViews to have run and notice to be
 * non-null. Relaying goes from the more popup through onActivityResult into relayNotice, and the
 * rich-text page calls back in through the two @JavascriptInterface methods.
 */
package com.prirarix.whistle.module.notice.view;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.NoticeFileInfo;
import com.prirarix.whistle.common.entity.ReceiptOptBean;
import com.prirarix.whistle.common.entity.ReceiverBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CopyEditText;
import com.prirarix.whistle.common.widget.CustomHeadView;
import com.prirarix.whistle.common.widget.CustomScrollView;

import app.notice.util.CommonUtils;
import app.text.TextHelper;
import app.image.ImageLoader2;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ResponseErrorHandler;
import app.api.ApiRequest;
import app.album.picker.NotificationSounder;
import app.album.picker.SelectionCache;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.notice.ui.ClickListenerWrapper;
import app.notice.util.FileSizeUtils;
import app.notice.listener.NoticeDetailDismissListener;
import app.notice.listener.NoticeDetailAnimatorListener;
import app.notice.listener.NoticeDetailLayoutListener;
import app.notice.listener.ReceiptOptCheckListener;
import app.notice.listener.ReceiptSubmitCallback;
import app.core.main.module.notice.listener.ReceiptInfoTextWatcher;
import app.notice.listener.MarkReadClickListener;
import app.notice.listener.FinishActivityClickListener;
import app.notice.listener.NoticeDetailWebViewClient;
import app.notice.listener.NoticeDetailChromeClient;
import app.notice.listener.SetNoticeTextRunnable;
import app.notice.listener.NoticeLinkTouchListener;
import app.notice.listener.NoticeAttachmentClickListener;
import app.notice.listener.NoticeFileDownloadPermission;
import app.notice.listener.NoticeDetailContinuousClickListener;
import app.notice.listener.NoticeImageTarget;
import app.notice.listener.NoticeDetailClickListener;
import app.notice.listener.CollectCheckClickListener;
import app.notice.listener.NoticeMorePopupClickListener;
import app.notice.listener.SelectUserClickListener;
import app.notice.listener.CopyMsgIdListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeDetailActivity extends SwipeBackActivity
        implements View.OnClickListener, CustomScrollView.ScrollListener {
    /**
     * Marks lastLayoutHeight as not measured yet; layoutListener takes the first measured height
     * as its baseline while it still equals this.
     */
    public static final int ZERO = 0;

    public CustomHeadView head;
    public View contentPanel;

    /**
     * Formats noticeContent's time, which is read as milliseconds, to minute precision, for
     * example a date followed by hours and minutes.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public TextView dateView;
    public TextView timeView;
    public TextView contentView;
    public WebView richWebView;
    public TextView senderView;
    public TextView readCountView;
    public CustomScrollView scrollView;
    // scroll position the header was last shown or hidden at; -1 until the first scroll
    public int lastScrollY = -1;
    // 日期、地址面板，用于实现键盘显示时隐藏，键盘隐藏时显示
    public View datePanel;
    public View topPanel;
    public TextView receiptButton;
    public TextView receiptTitleView;
    public TextView receiptConfirmButton;
    public RadioGroup receiptGroup;
    public ViewGroup imageContainer;
    public TextView titleView;
    /**
     * Set by loadNotice from the deep-link query, the "msg_id" extra or the parsed notice. It keys
     * the local store lookups, the cancel broadcast, the server fetch and the download file names.
     */
    public String msgId;
    public View receiptPanel;
    public UserBean userBean;
    public View receiptGuide;
    public List<NoticeFileInfo> fileList;
    /**
     * Read from the "isMine" extra; when true the mark button, the receipt submit and the collect
     * entry are hidden, and the receipt options are shown disabled.
     */
    public boolean isMine = false;
    /**
     * Replaced by the option list parsed from the notice's receipt JSON each time
     * refreshReceiptState shows the receipt panel.
     */
    public List<String> receiptOptions = new ArrayList<>();
    /**
     * Picks request type 1 instead of 2 in getMsgInfo, and picks the sent table over the received
     * table when a deleted notice is removed locally.
     */
    public boolean fromMySend = false;
    public PopupWindow morepopup;
    /**
     * Seeded from application.canSendNotice in onCreate and refreshed by the authority-changed
     * broadcast; it is read each time the more popup opens, so a change shows on the next opening.
     */
    public boolean canRelay = false;
    /**
     * Set by refreshReceiptState; layoutListener only hides or reshows datePanel for the keyboard
     * when this is true.
     */
    public boolean hasDateLocation = false;
    public String emptyText = "";
    public Context context;
    public String defaultReceiptOpt = "0";
    public View dateReceiptPanel;
    /**
     * Set to 76 while the receipt guide is visible to a recipient and to 48 in every other receipt
     * case.
     */
    public int receiptBarHeight = 48;
    /**
     * Registered in onCreate for the cancel and authority-changed actions and unregistered in
     * onDestroy. A cancel for a different notice is ignored, and a cancel for this one closes the
     * screen.
     */
    public BroadcastReceiver noticeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_is_canceled")) {
                String msgId = intent.getStringExtra("msg_id");
                if (notice.getMsg_id().equals(msgId)) {
                    finish();// 关闭通知详情Activity
                    // Posted to the main handler with the application context, so the toast does
                    // not depend on the activity that has just been finished.
                    application.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            BottomToast.showText(application, R.string.notice_is_canceled);
                        }
                    });
                }
            }
            if (intent.getAction().equals("com.prirarix.whistle.action_notice_authority_changed")) {
                canRelay = application.canSendNotice;
            }
        }
    };
    /**
     * 添加回执选项
     * @param opts 回执选项列表
     * @param infoEnabled 回执附加信息是否开放
     */
    public final void addReceiptOptions(List<String> opts, boolean infoEnabled) {
        // Clearing first keeps repeated refreshes from stacking duplicate options. With
        // infoEnabled the children alternate between a button and its input, so option k sits at
        // child 2k and its input at 2k+1; for example, three options give six children.
        // restoreReceiptSelection relies on this layout.
        receiptGroup.removeAllViews();
        for (String opt : opts) {
            View btn = getButton(opt);
            receiptGroup.addView(btn);
            if (infoEnabled) {
                // 添加文本输入框(如果开放对应回执选项的文本输入)
                receiptGroup.addView(getEditText());
            }
        }
    }

    /**
     * Replaces the platform radio glyph with an empty bitmap and draws the selector icon as a left
     * compound drawable. setBounds is required because setCompoundDrawables, unlike the
     * intrinsic-bounds variant, draws nothing without bounds. Rows are 38dp high.
     */
    private RadioButton getButton(String opt) {
        RadioButton button = new RadioButton(context);
        button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(context, 38)));
        Drawable drawable = context.getResources()
                .getDrawable(R.drawable.selector_notice_receipt_rb_check_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button.setCompoundDrawables(drawable, null, null, null);
        button.setTextColor(context.getResources().getColorStateList(R.color.text_color_50));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        button.setPadding(2, 0, 0, 0);
        button.setButtonDrawable(new BitmapDrawable((Bitmap) null));
        button.setCompoundDrawablePadding(CommonUtils.dpToPx(context, 8));
        button.setIncludeFontPadding(false);
        button.setText(opt);
        return button;
    }

    /**
     * Every input gets the same id and starts hidden, so it only appears when
     * restoreReceiptSelection or another caller makes it visible. Input is capped at 50 characters
     * and also passes CommonUtils.inputFilter, and each change goes to a ReceiptInfoTextWatcher on
     * this activity.
     */
    private EditText getEditText() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        EditText editText = new CopyEditText(context);
        editText.setLayoutParams(layoutParams);
        editText.setBackgroundResource(R.drawable.bg_edit_text_with_one_line);
        editText.setHint("请输入备注");
        editText.setMinHeight(CommonUtils.dpToPx(context, 34));
        editText.setId(R.id.et_receipt_winfo);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editText.setTextColor(context.getResources().getColorStateList(R.color.text_color_66));
        editText.setHintTextColor(context.getResources().getColorStateList(R.color.text_color_b2));
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50),
                CommonUtils.inputFilter });
        editText.setText("");
        editText.addTextChangedListener(new ReceiptInfoTextWatcher(NoticeDetailActivity.this));
        editText.setVisibility(View.GONE);
        return editText;
    }

    /**
     * With in=true translationY runs from 0 to -36dp, which moves the panel up by 36dp; with false
     * it runs from -36dp back to 0. Both take 300ms.
     */
    public final ObjectAnimator createTopPanelAnimator(boolean in) {
        int value = CommonUtils.dpToPx(this, -36);
        ObjectAnimator animator = ObjectAnimator.ofFloat(topPanel, "translationY",
                in ? 0 : value, in ? value : 0)
                .setDuration(300);
        return animator;
    }

    /**
     * The central render step. It sets up the mark button or the receipt panel, then the header,
     * date and location, title, body, attachments, images and read count. It parses msg_content
     * again and marks the notice read locally on every call, so callers must have a non-null
     * notice.
     */
    public final void refreshReceiptState() {
        // A mark-style notice uses only the single button. The button is hidden when the service
        // provider is disabled, for the user's own notice and for students. Otherwise it shows
        // "已签阅" disabled once marked, or waits for a click to mark the notice.
        if (notice.isMark()) {
            if (!application.serviceProvider.isEnabled()) {
                receiptButton.setVisibility(View.GONE);
            }
            else if (isMine) {
                receiptButton.setVisibility(View.GONE);
            }
            else {
                UserBean userBean = WhistleApplication.instance.getCurrentUser();
                if (userBean.isStudent()) {
                    receiptButton.setVisibility(View.GONE);
                }
                else {
                    if (notice.isMark()) {
                        receiptButton.setVisibility(View.VISIBLE);
                        if (notice.isMarked()) {
                            receiptButton.setText("已签阅");
                            receiptButton.setEnabled(false);
                        }
                        else {
                            receiptButton.setOnClickListener(new MarkReadClickListener(this, userBean));
                        }
                    }
                    else {
                        receiptButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (notice.isReceipt()) {
            UserBean userBean = WhistleApplication.instance.getCurrentUser();
            if (!notice.isReceipt()) {
                receiptPanel.setVisibility(View.GONE);
            }
            else {
                String jsonOfReceiptOpt = notice.getReceipt_opt_json();

                // If the receipt JSON fails to give a non-empty option list, the guide and the
                // panel are hidden and the bar height falls back to 48.
                ReceiptOptBean optBean = WhistleUtils.gson.fromJson(jsonOfReceiptOpt, ReceiptOptBean.class);
                if( optBean != null && !CommonUtils.isListNullOrEmpty(optBean.getReceipt_opt_ary()) ) {
                    // The guide is shown only to recipients, because a sender cannot answer their
                    // own receipt.
                    if (notice.isReceipt() && !isMine) {
                        receiptGuide.setVisibility(View.VISIBLE);
                        receiptBarHeight = 76;
                    }
                    else {
                        receiptGuide.setVisibility(View.GONE);
                        receiptBarHeight = 48;
                    }

                    receiptPanel.setVisibility(View.VISIBLE);
                    // 回执标题
                    if( !TextUtils.isEmpty(optBean.getReceipt_title()) ) {
                        receiptTitleView.setVisibility(View.VISIBLE);
                        receiptTitleView.setText(optBean.getReceipt_title());
                    }
                    else {
                        receiptTitleView.setVisibility(View.GONE);
                    }
                    receiptOptions = optBean.getReceipt_opt_ary();
                    if (!CommonUtils.isListNullOrEmpty(receiptOptions)) {
                        addReceiptOptions(receiptOptions, optBean.wInfoOpened());
                    }
                    // An answered receipt is shown read-only. A sender sees no button, and a
                    // recipient sees the button disabled as "submitted".
                    if (notice.isReceipted()) {
                        if (isMine) {
                            receiptConfirmButton.setVisibility(View.GONE);
                        }
                        else {
                            receiptConfirmButton.setText(getString(R.string.submitted));
                            receiptConfirmButton.setEnabled(false);
                        }

                        String opt = notice.getReceipt_opt();
                        String info = notice.getReceipt_opt_info();
                        // The stored answer is an option index as text, for example "2" selects
                        // the third option. Text that does not parse leaves index 0, so the first
                        // option is restored.
                        int index = 0;
                        try {
                            index = Integer.parseInt(opt);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        restoreReceiptSelection(index, info, optBean.wInfoOpened());
                    }
                    else {
                        // For the sender, the options stay visible but every child is disabled and
                        // no submit action is wired.
                        if (isMine) {
                            receiptConfirmButton.setVisibility(View.GONE);
                            receiptGuide.setVisibility(View.GONE);
                            receiptBarHeight = 48;
                            for (int i = 0; i < receiptGroup.getChildCount(); i++) {
                                View child = receiptGroup.getChildAt(i);
                                child.setEnabled(false);
                            }
                        }
                        else {
                            // For a recipient who has not answered yet, option changes and the
                            // submit button are both handled by helpers that receive the parsed
                            // options.
                            receiptGroup.setOnCheckedChangeListener(new ReceiptOptCheckListener(NoticeDetailActivity.this, optBean));
                            receiptConfirmButton.setOnClickListener(new ReceiptSubmitCallback(NoticeDetailActivity.this, 500,
                                    userBean, optBean));
                        }
                    }
                }
                else {
                    receiptGuide.setVisibility(View.GONE);
                    receiptBarHeight = 48;
                    receiptPanel.setVisibility(View.GONE);
                }
            }
        }
        // Hides the fallback title bar, which loadNotice or a failed fetch shows while no notice
        // can be displayed.
        getIphoneTitleView().setVisibility(View.GONE);
        noticeContent = WhistleUtils.gson.fromJson(notice.getMsg_content(), NoticeContentBean.class);
        application.userInfoStore.markNoticeRead(msgId);
        // If the content has no images, imgPaths keeps its earlier value rather than being
        // cleared.
        if (noticeContent.getImg_path() != null) {
            imgPaths = (ArrayList<String>) noticeContent.getImg_path();
        }
        if (noticeContent.getEt_link() != null) {
            etLinks = noticeContent.getEt_link();
        }
        // Authoritative notices show the configured icon, or app_def when none is set, with a
        // badge. The header is disabled so it cannot open a profile.
        if (notice.isAuthoritative()) {
            head.setEnabled(false);
            String iconUrl = application.cloudConfig.getIcon_url();
            if( !TextUtils.isEmpty(iconUrl) ){
                head.setImageViewRes(iconUrl);
            }else {
                head.setImageViewRes(R.drawable.app_def);
            }
            head.setmIvV(R.drawable.icon_school_v);

        } else {
            head.setEnabled(true);
            // 发送者信息显示
            if( notice.getUser_info() != null ) {
                userBean = notice.getUser_info();
                head.setUserBean(userBean);
            }
        }
        // 日期和地址
        int isHideSenderInfo = noticeContent.getHideSenderInfo();
        this.hideSenderInfo = isHideSenderInfo;
        long time = noticeContent.getTime();
        String location = noticeContent.getLocation();
        // A time of 0 counts as having no date, and only the date view is hidden here; the whole
        // panel is hidden only when the location is also missing.
        if (time == 0) {
            dateView.setVisibility(View.GONE);
        }
        else {
            String data = dateFormat.format(new Date(time));
            dateView.setText(data);
        }
        if (TextUtils.isEmpty(location)) {
            locationView.setVisibility(View.GONE);
        }
        else {
            // The text is applied 300ms later instead of at once; layoutListener sets the same
            // text again after the keyboard closes.
            application.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    locationView.setText(noticeContent.getLocation());
                }
            }, 300);
        }
        // 没有日期或地址是都不显示日期、地址面板
        if (time == 0 && TextUtils.isEmpty(location)) {
            datePanel.setVisibility(View.GONE);
            hasDateLocation = false;
        }
        else {
            datePanel.setVisibility(View.VISIBLE);
            hasDateLocation = true;
        }

        // 标题
        String title = notice.getTitle();
        // A notice without a title is shown as "通知".
        titleView.setText(
                TextUtils.isEmpty(title) ? "通知" : title);
        // A one-shot adjustment after the title is laid out. A title of more than two lines gets a
        // header with an 18dp top margin, a wrap-content height and padding. Shorter titles get a
        // fixed 84dp height centred vertically. Each call adds another such listener, which
        // removes itself after running.
        myTitlePanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                LayoutParams headParams = (LayoutParams) head.getLayoutParams();
                LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
                if (titleView.getLineCount() > 2) {
                    headParams.setMargins(CommonUtils.dpToPx(context, 16),
                            CommonUtils.dpToPx(context, 18), CommonUtils.dpToPx(context, 16), 0);
                    titleParams.height = LayoutParams.WRAP_CONTENT;
                    titleView.setPadding(0, CommonUtils.dpToPx(context, 16), 0,
                            CommonUtils.dpToPx(context, 20));
                } else {
                    headParams.setMargins(CommonUtils.dpToPx(context, 16), 0,
                            CommonUtils.dpToPx(context, 16), 0);
                    headParams.gravity = Gravity.CENTER_VERTICAL;
                    titleParams.height = CommonUtils.dpToPx(context, 84);
                    titleView.setGravity(Gravity.CENTER_VERTICAL);
                }

                titleView.setLayoutParams(titleParams);
                head.setLayoutParams(headParams);

                // Hands later layout passes to NoticeDetailLayoutListener before this listener
                // removes itself.
                myTitlePanel.getViewTreeObserver().addOnGlobalLayoutListener(new NoticeDetailLayoutListener(NoticeDetailActivity.this));
                myTitlePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // 通知内容 是否是富文本
        if( noticeContent.isRichMessage() ){
            contentView.setVisibility(View.GONE);
            richWebView.setVisibility(View.VISIBLE);
            List<String> htmlList = noticeContent.getRich_message();
            if( !CommonUtils.isListNullOrEmpty(htmlList) ) {
                String htmlContent = htmlList.get(0);
                String stype = noticeContent.getRich_style();

                richWebView.setHorizontalScrollBarEnabled(false);
                richWebView.setVerticalScrollBarEnabled(false);

                // Drops any JavaScript interfaces registered under these names before the activity
                // adds its own.
                richWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                richWebView.removeJavascriptInterface("accessibility");
                richWebView.removeJavascriptInterface("accessibilityTraversal");
                richWebView.getSettings().setSupportZoom(false);
                richWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
                richWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                richWebView.getSettings().setLoadWithOverviewMode(false);
                richWebView.getSettings().setJavaScriptEnabled(true);
                richWebView.getSettings().setSavePassword(false);
                richWebView.getSettings().setAllowFileAccess(false);

                // Exposes this activity to page script as "imageListener"; on platforms that
                // honour the annotation, only setImagePaths and openImage can be called.
                richWebView.addJavascriptInterface(this, "imageListener");
                richWebView.setWebViewClient(new NoticeDetailWebViewClient(NoticeDetailActivity.this));
                richWebView.setWebChromeClient(new NoticeDetailChromeClient(NoticeDetailActivity.this));

                // The style is always prepended. Fragments that lack a closing html tag are
                // wrapped in a full mobile document whose CSS caps images at 100% width. For
                // example, "<p>x</p>" becomes a page whose body holds the style followed by
                // "<p>x</p>".
                String data=stype+htmlContent;
                // 因为数据不全，这里自动补全
                if( htmlContent != null && !htmlContent.contains("</html>") ) {
                    String contentTemple = "<!doctype html><head><meta charset=\"utf-8\"><meta name=\"apple-mobile-web-app-capable\" content=\"yes\" /><meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" /><meta name=\"format-detection\" content=\"telephone=no\"><meta id=\"viewport\" name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\"><meta name=\"applicable-device\" content=\"mobile\"><style>img {    max-width: 100%;    height: auto;    display: block;}</style></head><body>%@</body></html>";
                    data = contentTemple.replace("%@",data);
                }

                // The base URL resolves any relative resources in the page, and the content is
                // decoded as UTF-8.
                richWebView.loadDataWithBaseURL("http://www.campus-portal.example", data, null, "UTF-8", null);
            }
        }else {
            contentView.setVisibility(View.VISIBLE);
            richWebView.setVisibility(View.GONE);
            // Plain notices use the first message entry. Texts longer than 1000 characters are
            // formatted through SetNoticeTextRunnable 300ms later, and shorter ones are formatted
            // at once with MessageUtils.formatMessage.
            String templateText = (String) noticeContent.getMessage().get(0);
            if( templateText.length() > 1000 ) {
                application.mainHandler.postDelayed(new SetNoticeTextRunnable(this, templateText),300);

            }
            else {
                contentView.setText(
                        MessageUtils.formatMessage(templateText, true, true));
            }
            // Link taps in the formatted text are handled by NoticeLinkTouchListener.
            contentView.setOnTouchListener(new NoticeLinkTouchListener(NoticeDetailActivity.this));
        }

        // The signature time and the signature are each hidden when null or empty.
        if (noticeContent.getSignatureTime() == null
                || noticeContent.getSignatureTime().isEmpty()) {
            timeView.setVisibility(View.GONE);
        }
        else {
            timeView.setText(noticeContent.getSignatureTime());
        }
        // 发布者显示
        if (noticeContent.getSignature() == null
                || noticeContent.getSignature().isEmpty()) {
            senderView.setVisibility(View.GONE);
        }
        else {
            senderView.setText(noticeContent.getSignature());
        }
        // Attachments fill five fixed layout slots in list order, and each slot shows a type icon,
        // the name and the formatted size. getFile must not return null here.
        fileList = noticeContent.getFile();
        if (fileList.size() > 0) {
            findViewById(R.id.notice_file).setVisibility(View.VISIBLE);
            for (int i = 0; i < fileList.size(); i++) {
                View fileView = null;
                switch (i) {
                    case 0:
                        fileView = findViewById(R.id.notice_detail_file1);
                        break;
                    case 1:
                        fileView = findViewById(R.id.notice_detail_file2);
                        break;
                    case 2:
                        fileView = findViewById(R.id.notice_detail_file3);
                        break;
                    case 3:
                        fileView = findViewById(R.id.notice_detail_file4);
                        break;
                    case 4:
                        fileView = findViewById(R.id.notice_detail_file5);
                        break;
                    default:
                        break;
                }
                ImageView imageView = (ImageView) fileView.findViewById(R.id.file_image);
                NoticeFileInfo file = fileList.get(i);
                imageView.setImageResource(FileSizeUtils.getFileIconRes(file.getType()));
                TextView nameText = (TextView) fileView.findViewById(R.id.file_name);
                nameText.setText(file.getName());
                TextView sizeText = (TextView) fileView.findViewById(R.id.file_size);
                sizeText.setText(FileSizeUtils.formatSize(file.getSize()));

                fileView.setOnClickListener(new NoticeAttachmentClickListener(NoticeDetailActivity.this, file));
            }
        }
        else {
            findViewById(R.id.notice_file).setVisibility(View.GONE);
        }
        // Each image gets a new view with a 12px top margin. Paths that resolve to an existing
        // local file go through Glide with placeholder and error images. Other paths load through
        // ImageLoader2 into a NoticeImageTarget. A tap opens the preview at that image's index.
        if (imgPaths != null && imgPaths.size() > 0) {
            imageContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgPaths.size(); i++) {
                ImageView imgView = new ImageView(this);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.topMargin = 12;
                imgView.setLayoutParams(params);
                imgView.setScaleType(ScaleType.FIT_START);
                imgView.setAdjustViewBounds(true);
                String filePath=WhistleUtils.getImagePath(imgPaths.get(i));
                if(TextHelper.fileExists(filePath)) {
                    imgView.setImageResource(R.drawable.notice_img_default);
                    Glide.with(this)
                            .load(filePath)
                            .placeholder(com.prirarix.baselib.R.drawable.talk_default_pic)
                            .error(com.prirarix.baselib.R.drawable.talk_pic_breaked)
                            .into(imgView);
                }
                else {
                    ImageLoader2.loadIntoTarget(this, imgPaths.get(i), new NoticeImageTarget(NoticeDetailActivity.this,imgView));
                }
                imgView.setOnClickListener(new NoticeDetailClickListener(NoticeDetailActivity.this,i));
                imageContainer.addView(imgView);
            }
        }
        else {
            imageContainer.setVisibility(View.GONE);
        }
        // 本地记录的阅读人数
        int readCount;
        Cursor cursor = null;
        try {
            cursor = application.userInfoStore.dbHelper.queryNoticeByMsgId(msgId);
            readCount = cursor.moveToNext() ? cursor.getInt(cursor.getColumnIndex("read_count")) : 0;
        }
        catch (Exception e) {
            e.printStackTrace();
            readCount = 0;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        readCountView.setText(getString(R.string.read_count, readCount));
        getIntent().getBooleanExtra("from_collect_list", false);
        // The server count replaces the local one on success. On failure the local figure stays.
        ApiClient.getInstance(this).setMsgReadState(notice.getMsg_id(), false, new ResponseErrorHandler(){
            @Override public void handleSuccess(ApiRequest request) {
                if (loadingView != null) {
                    loadingView.reset();
                }
                DataObject obj = (DataObject) request.data;
                readCountView.setText(getString(R.string.read_count, obj.getData()));
            }

            @Override public void handleFailure(ApiRequest request) {
            }
        });
    }





    /**
     * Accepts three launch forms: a view intent with a msg_id query, an "only_msgId" extra, or
     * full notice JSON under "message", which is also kept in messageJson. The local store copy
     * wins over the intent copy. showError is true only from the retry button.
     */
    public final void loadNotice(boolean showError) {
        Intent intent = getIntent();
        // Cleared so that a notice from an earlier intent, after onNewIntent, is never reused for
        // a different id.
        notice = null;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            msgId = CommonUtils.getQueryParameter2(intent, "msg_id");
        } else if (intent.getBooleanExtra("only_msgId", false)) {
            msgId = intent.getStringExtra("msg_id");
        }
        else {
            messageJson = intent.getStringExtra("message");
            notice = WhistleUtils.gson.fromJson(messageJson, NoticeBean.class);
            msgId = notice.getMsg_id();
        }
        // Broadcasts the id so any matching system notification can be removed.
        Intent cancelIntent = new Intent();
        cancelIntent.putExtra("msg_id", msgId);
        cancelIntent.setAction("com.prirarix.whistle.cancel_notification");
        sendBroadcast(cancelIntent);
        isMine = getIntent().getBooleanExtra("isMine", false);
        fromMySend = getIntent().getBooleanExtra("fromMySend", false);
        // A cancelled stored notice closes the screen with a "deleted" toast unless the current
        // user sent it.
        if (application.userInfoStore.findReceivedNotice(msgId) != null) {
            notice = application.userInfoStore.findReceivedNotice(msgId);
            if (notice == null || notice.isCancel()) {
                if (!WhistleApplication.instance.getCurrentUser().getUser_id()
                        .equals(notice.getUser_info().getUser_id())) {
                    finish();
                    showToast(R.string.notice_is_deleted);
                    return;
                }
            }
        }
        // With no notice and no network, the title bar is shown so the user can still leave, and
        // the loading view switches to state 4.
        if (notice == null) {
            boolean isNetworkConnected = WhistleUtils.isNetworkAvailable(this);
            if (isNetworkConnected) {
                fetchNoticeFromServer();
            } else {
                getIphoneTitleView().setVisibility(View.VISIBLE);
                if (showError) {
                    showToast(R.string.network_Unavailable);
                }
                setLoadingViewState(4);
            }
        } else if (notice.isReceipt() && !notice.isReceipted()) {
            if (WhistleUtils.isNetworkAvailable(this)) {
                fetchNoticeFromServer();
            } else {
                refreshReceiptState();
            }
        } else {
            refreshReceiptState();
        }
    }

    /**
     * Slides the panel from -36dp back to its resting position.
     */
    public final void showTopPanel() {
        // 移动顶部面板下拉动画
        createTopPanelAnimator(false).start();
    }

    /**
     * True only when the translation is neither 0 nor the full -36dp offset, for example about
     * -18dp halfway through an animation.
     */
    public final boolean isTopPanelMoved() {
        // 回执Panel 出现动画正在进行 或者 已处于显示状态
        return topPanel.getTranslationY() != 0 && topPanel.getTranslationY() != CommonUtils.dpToPx(this, -36);
    }

    @Override public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override public void setLoadingViewListener(
            final com.prirarix.baselib.widget.WhistleLoadingView.ManageListener listener) {
        super.setLoadingViewListener(listener);
    }

    /**
     * 获取初始数据
     */
    public final void fetchNoticeFromServer() {
        ResponseErrorHandler handler = new ResponseErrorHandler(actLoadingView, true) {
            @Override public void handleFailure(ApiRequest request) {
                DataObject dataObj = (DataObject) request.data;
                // The deleted dialog is not cancelable; its button removes the local copy from the
                // sent or the received table, chosen by fromMySend, before finishing.
                if (dataObj.getStatus() == 100091 || dataObj.getStatus() == 100093) {
                    View.OnClickListener deletedListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (!TextUtils.isEmpty(msgId)) {
                                if (fromMySend)
                                    application.userInfoStore.deleteMySendNotice(msgId);
                                else
                                    application.userInfoStore.deleteNotice(msgId);
                            }
                            finish();
                        }
                    };
                    WhistleUtils.showSingleButtonDialogRes(NoticeDetailActivity.this, R.string.tips,
                            R.string.notice_is_deleted, R.string.ok, false,
                            new ClickListenerWrapper(null, deletedListener));
                } else if (dataObj.getStatus() == 100094) {
                    WhistleUtils.showSingleButtonDialogRes(NoticeDetailActivity.this, R.string.tips,
                            R.string.tips_this_notice_not_belong_you, R.string.ok, false,
                            new FinishActivityClickListener(NoticeDetailActivity.this));
                } else if (dataObj.getStatus() == 100092) {
                    refreshReceiptState();
                } else {
                    getIphoneTitleView().setVisibility(View.VISIBLE);
                    super.handleFailure(request);
                }
            }

            @Override public void handleSuccess(ApiRequest request) {
                DataObject obj = (DataObject) request.data;
                GetMessageInfoResult result = (GetMessageInfoResult) obj.getData();
                List<NoticeBean> notices = result.getMsg_info();
                // Only the first returned notice is used. An empty list skips straight to
                // refreshReceiptState with whatever notice is already loaded.
                if (notices != null && notices.size() > 0) {
                    NoticeBean notice = notices.get(0);
                    String content = notice.getMsg_content();
                    String reOpt = notice.getReceipt_opt_json();
                    try {
                        // Content, receipt JSON, title and, once answered, the answer text arrive
                        // URL-encoded and are decoded as UTF-8; a failed decode keeps the raw
                        // text.
                        content = URLDecoder.decode(content, "utf-8");
                        reOpt = URLDecoder.decode(reOpt, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    notice.setMsg_content(content);
                    notice.setReceipt_opt_json(reOpt);
                    // 设置收藏状态
                    notice.setIs_collected(null != NoticeDetailActivity.this.notice && NoticeDetailActivity.this.notice.isCollected());
                    // 设置回执信息
                    if( notice.isReceipted() ) {
                        try {
                            notice.setReceipt_opt_info(URLDecoder.decode(notice.getReceipt_opt_info(), "utf-8"));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // 设置title
                    String title = notice.getTitle();
                    try {
                        title = URLDecoder.decode(title, "utf-8");
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    notice.setTitle(title);
                    // The decoded notice is saved before the receipt or mark state columns are
                    // updated, so the local copy matches the server.
                    application.userInfoStore.updateNoticeContent(notice);
                    if (notice.isReceipt()) {
                        if (!notice.isReceipt()) {
                            String receiptOptJson = notice.getReceipt_opt_json();
                            ContentValues values = new ContentValues();
                            values.put("is_receipt", Integer.valueOf(2));
                            values.put("receipt_state", Integer.valueOf(0));
                            if (receiptOptJson != null) {
                                values.put("receipt_opt", receiptOptJson);
                            }
                            application.userInfoStore.dbHelper.updateNotice(notice.getMsg_id(), values);
                        }
                        if (notice.isReceipted()) {
                            application.userInfoStore.markReceiptIsReplyed(notice.getMsg_id(),
                                    notice.getReceipt_opt(), notice.getReceipt_opt_json(),
                                    notice.getReceipt_opt_info());
                        }
                    }
                    else if(notice.isMark()) {
                        if (!notice.isMark()) {
                            ContentValues values = new ContentValues();
                            values.put("is_receipt", Integer.valueOf(1));
                            values.put("receipt_state", Integer.valueOf(0));
                            application.userInfoStore.dbHelper.updateNotice(notice.getMsg_id(), values);
                        }
                        if( notice.isMarked() ) {
                            application.userInfoStore.markReceiptIsRead(notice.getMsg_id());
                        }
                    }
                    // A notice with is_receipt 0 has both receipt columns reset to 0 in the local
                    // database.
                    if (notice.getIs_receipt() == 0) {
                        ContentValues values = new ContentValues();
                        Integer defaultValue = 0;
                        values.put("is_receipt", defaultValue);
                        values.put("receipt_state", defaultValue);
                        application.userInfoStore.dbHelper.updateNotice(notice.getMsg_id(), values);
                    }
                    // Replacing the field before refreshReceiptState makes the render use the
                    // server copy.
                    NoticeDetailActivity.this.notice = notice;
                }
                refreshReceiptState();
                if (loadingView != null) {
                    loadingView.reset();
                }
            }
        };
        handler.errorMessage = "消息详情获取失败";
        // Request type 1 is used for the sender's own notices and 2 for received ones.
        ApiClient.getInstance().getMsgInfo(application.getUserIdOrNull(), msgId,
                fromMySend ? 1 : 2,
                handler);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notice_detail_back: { // 左返回
                finish();
                break;
            }
            case R.id.title_right_panel: { // 更多
                // A full-screen popup is inflated on every click. Collect is hidden for the user's
                // own notice and relay is hidden without permission. Each helper receives the
                // popup so it can dismiss it.
                View itemView = LayoutInflater.from(context)
                        .inflate(R.layout.popup_notice_detail_more, null, false);
                PopupWindow popupWindow = new PopupWindow(itemView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                View avatar = findViewById(R.id.title_panel);
                TextView relay = (TextView) itemView.findViewById(R.id.relay);
                View panel3 = itemView.findViewById(R.id.ppanel3);
                View collectPanel = itemView.findViewById(R.id.collect_panel);
                View sharePanel = itemView.findViewById(R.id.share_panel);
                View relayPanel = itemView.findViewById(R.id.relay_panel);
                View copyUrlPanel = itemView.findViewById(R.id.copy_url_panel);

                CheckBox collect = (CheckBox) itemView.findViewById(R.id.collect);
                if (isMine) {
                    collect.setVisibility(View.GONE);
                    collectPanel.setVisibility(View.GONE);
                } else {
                    collect.setVisibility(View.VISIBLE);
                    collectPanel.setVisibility(View.VISIBLE);
                    collect.setChecked(notice.isCollected());
                    collect.setText(
                            notice.isCollected() ? R.string.cancel_collect_notice : R.string.collect_notice);
                    collectPanel.setOnClickListener(
                            new CollectCheckClickListener(NoticeDetailActivity.this, collect,
                                    popupWindow));
                }
                sharePanel.setOnClickListener(
                        new NoticeMorePopupClickListener(NoticeDetailActivity.this, popupWindow));
                if (canRelay) {
                    relay.setVisibility(View.VISIBLE);
                    relayPanel.setVisibility(View.VISIBLE);
                    relayPanel.setOnClickListener(
                            new SelectUserClickListener(NoticeDetailActivity.this, popupWindow));
                } else {
                    relay.setVisibility(View.GONE);
                    relayPanel.setVisibility(View.GONE);
                }
                copyUrlPanel.setOnClickListener(
                        new CopyMsgIdListener(NoticeDetailActivity.this, popupWindow));
                // Window animation is turned off. Instead panel3 is measured and placed above view
                // by a negative top margin equal to its height; for example, 300px gives a -300
                // margin. A 255ms decelerating 0-to-1 animation then drives
                // NoticeDetailAnimatorListener to bring it down.
                popupWindow.setAnimationStyle(0);
                panel3.measure(0, 0);
                int height = panel3.getMeasuredHeight();
                ((RelativeLayout.LayoutParams) panel3.getLayoutParams()).topMargin = -height;
                height = panel3.getMeasuredHeight();
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(255);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(
                        new NoticeDetailAnimatorListener(NoticeDetailActivity.this, panel3,
                                height));
                animator.start();
                // Tapping the popup's backdrop dismisses it through NoticeDetailDismissListener.
                itemView.findViewById(R.id.ppanel).setOnClickListener(
                        new NoticeDetailDismissListener(NoticeDetailActivity.this, popupWindow));
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAtLocation(avatar, Gravity.NO_GRAVITY, 0, 0);

                break;
            }
            case R.id.receipt_guide: {
                // Posted so the scroll to the bottom runs after any pending layout, when the full
                // content height is known.
                application.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                });
                break;
            }
            case R.id.btn_notice_detail_add_calendar:
                // Passes the whole notice as JSON together with its id to AddAgendaActivity.
                Intent addIntent = new Intent(this, AddAgendaActivity.class);
                addIntent.putExtra("INTENT_MSG_CONTENT", WhistleUtils.gson.toJson(notice));
                addIntent.putExtra("msg_id", notice.getMsg_id());
                startActivity(addIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a summary from the title, or from the message text when the title is the default
     * notice string. It adds the notice_specific prefix and cuts the result to 90 characters plus
     * "..." when longer. Encoding failures are thrown to onActivityResult, which dismisses the
     * dialog.
     */
    public final void relayNotice() throws Exception {
        // 转发消息内容
        String senderId = WhistleApplication.instance.getCurrentUser().getUser_id();
        notice.getMsg_content();
        String title = notice.getTitle();
        String summary = title;
        if (title.equals(context.getString(R.string.notice))) {
            summary = noticeContent.getMessage().toString().trim();
        }
        summary = context.getString(R.string.notice_specific) + summary;
        // 如果转发内容超过90个字符，自动截取
        int length = summary.length();
        if (length > 90) {
            StringBuilder builder = new StringBuilder();
            summary = TextHelper.appendSubstringReturn(summary, 0, 90, builder, "...");
        }
        // Setting the flag on the shared noticeContent changes the object this screen keeps, not
        // only the copy that is sent.
        noticeContent.setHideSenderInfo(1);
        String content = WhistleUtils.gson.toJson(noticeContent);
        // The send time is in whole seconds.
        long startTime = System.currentTimeMillis() / 1000;
        long serverTime = startTime;
        // a notice without receipt options has none stored; sent as the publish page sends it
        String reOptions = notice.getReceipt_opt_json() == null ? "{}" : notice.getReceipt_opt_json();

        // onResponse dismisses the relay dialog on both outcomes; success and failure then add
        // their own sound and, for success, a toast.
        ResponseErrorHandler relayHandler = new ResponseErrorHandler() {
            @Override public void onResponse(ApiRequest request) {
                super.onResponse(request);
                if (relayDialog != null) {
                    relayDialog.dismiss();
                }
            }

            @Override public void handleFailure(ApiRequest request) {
                super.handleFailure(request);
                NotificationSounder.playErrorSound();
            }

            @Override public void handleSuccess(ApiRequest request) {
                NotificationSounder.playSuccessSound();
                BottomToast.prepare(getString(R.string.notice_relay_sucess),
                        0).show();
            }
        };
        relayHandler.setErrorMessageRes(R.string.notice_relay_failed);
        // Content, title and receipt options are URL-encoded as UTF-8. The receivers come from the
        // fields filled in onActivityResult, and the original is_receipt value is passed through.
        ApiClient.getInstance(getApplication())
                .sendAuthMessage(senderId, summary, URLEncoder.encode(content, "utf-8"),
                        URLEncoder.encode(title, "utf-8"), Long.toString(serverTime), "1",
                        relayReceiverId, receiverJson, "0", String.valueOf(notice.getIs_receipt()),
                        URLEncoder.encode(reOptions, "utf-8"), relayOrgId, relayHandler);
    }

    /**
     * Paints the topmost view with the theme colour to act as the status bar background.
     */
    @Override public void setStatusBar() {
        getToppestView().setBackgroundColor(
                getResources().getColor(R.color.app_theme_color));
    }

    /**
     * Pairs with the registration in onCreate.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(noticeReceiver);
    }

    /**
     * 恢复回执选择的回执选项
     * @param savedOptions 已选中的选项
     * @param info 最开始用户填写的回执信息
     * @param wInfoOpened 该回执的附加信息是否开启
     */
    public final void restoreReceiptSelection(int savedOptions, String info, boolean wInfoOpened) {
        // The listener is cleared first so that the setChecked calls below do not count as new
        // answers. It is not put back, because an answered receipt stays read-only.
        receiptGroup.setOnCheckedChangeListener(null);
        int count = receiptGroup.getChildCount();
        // With extra info enabled, saved option 1 checks child 2 and shows child 3 holding the
        // info text. Without it, saved option 1 checks child 1. Empty info leaves the input
        // hidden.
        for (int i = 0; i < count; i++) {
            // 该回执支持附加信息，所以偶数为RadioButton，奇数为EditText
            if (wInfoOpened) {
                if ( (i % 2) == 0 ) {
                    RadioButton button = (RadioButton) receiptGroup.getChildAt(i);
                    if (savedOptions == i / 2) {
                        button.setChecked(true);
                        // 如果回执附加信息不是空字符串则显示，空字符串隐藏。
                        if (!TextUtils.isEmpty(info)) {
                            EditText editText = (EditText) receiptGroup.getChildAt(i + 1);
                            editText.setVisibility(View.VISIBLE);
                            editText.setText(info);
                        }
                    }
                }
            }
            // 该回执不支持附加消息，没有奇数位置的EditText，所有项均为RadioButton
            else {
                RadioButton button = (RadioButton) receiptGroup.getChildAt(i);
                if (savedOptions == i) {
                    button.setChecked(true);
                }
            }
        }
        // 已签收或签阅后不能再做选择了
        receiptGroup.setEnabled(false);
        // Disabling a RadioGroup does not disable its children, so each button and input is
        // disabled one by one.
        for (int i = 0; i < receiptGroup.getChildCount(); i++) {
            View childView = receiptGroup.getChildAt(i);
            childView.setEnabled(false);
        }
    }

    @Override public void beforeSetContentView() {
        smoothSwitchScreen();
    }

    /**
     * The new intent replaces the old one before reloading, because loadNotice reads getIntent.
     * Old images are removed first, since refreshReceiptState appends image views. After a new
     * intent, keyboard tracking through layoutListener stops.
     */
    @Override public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            imageContainer.removeAllViews();
            loadNotice(false);
            head.setOnClickListener(new NoticeDetailContinuousClickListener(NoticeDetailActivity.this, 500));
        }
        catch (Exception e) {
            e.printStackTrace();
            BottomToast.prepare(getString(R.string.notice_detail_format_error),
                    0).show();
            finish();
            return;
        }
        AnalyticsHelper.onCountEventWithParams(this, "010", AnalyticsHelper.domainParams());
        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 relays. The selection is read into the relay
        // fields and then cleared, so the next selection starts empty.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            SelectionCache instance = application.getDeviceInfo();
            relayReceiverId = instance.toSelectionJson(110);
            relayOrgId = instance.encodeFilterJson();
            receiverJson = instance.toReceiverJson();
            // 清除所有选中项
            instance.clearAll();
            receiverBean = WhistleUtils.gson.fromJson(receiverJson, ReceiverBean.class);
            // Shows a loading dialog with the cancelable flag false; it is dismissed at once when
            // no custom, org or user receivers were chosen, or when relayNotice throws.
            relayDialog = WhistleUtils.showLoadingDialog(this,
                    getString(R.string.msg_is_relaying), Boolean.FALSE, null);
            if (receiverBean.getCustom() != null || receiverBean.getOrg() != null
                    || receiverBean.getUser() != null) {
                try {
                    relayNotice();
                } catch (Exception e) {
                    e.printStackTrace();
                    relayDialog.dismiss();
                }
            } else {
                relayDialog.dismiss();
            }
        }
    }

    /**
     * Shares a downloaded attachment, found by its name with the notice id appended in the
     * download directory. When the file is missing it asks for write permission and downloads in
     * mode 1, meaning share afterwards. morepopup must already be set when this runs.
     */
    public class FileShareClickListener implements View.OnClickListener {

        public NoticeFileInfo file;

        public FileShareClickListener(NoticeFileInfo fileInfo) {
            file = fileInfo;
        }

        @Override public void onClick(View v) {
            File f = new File(WhistleUtils.getDownloadDir() + File.separator
                    + WhistleUtils.appendSuffixToFileName(file.getName(), notice.getMsg_id()));
            if (f.exists()) {
                FileSizeUtils.shareFile(NoticeDetailActivity.this, f);
            }
            else {
                // 1: share once downloaded (see DownloadFileCallback)
                requestPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        new NoticeFileDownloadPermission(NoticeDetailActivity.this,file,1));
            }
            morepopup.dismiss();
            AnalyticsHelper.onCountEventWithParams(NoticeDetailActivity.this, "045", AnalyticsHelper.domainParams());
        }
    }

    /**
     * Same lookup as the share listener, but opens the file, or downloads it in mode 0 and opens
     * it afterwards.
     */
    public class FileOpenClickListener implements View.OnClickListener {

        public NoticeFileInfo file;

        public FileOpenClickListener(NoticeFileInfo fileInfo) {
            file = fileInfo;
        }

        @Override public void onClick(View v) {
            File f = new File(WhistleUtils.getDownloadDir() + File.separator
                    + WhistleUtils.appendSuffixToFileName(file.getName(), notice.getMsg_id()));
            if (f.exists()) {
                FileSizeUtils.openFile(NoticeDetailActivity.this, f);
            }
            else {
                // 0: open once downloaded
                requestPermission(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        new NoticeFileDownloadPermission(NoticeDetailActivity.this,file,0));
            }
            morepopup.dismiss();
            AnalyticsHelper.onCountEventWithParams(NoticeDetailActivity.this, "046", AnalyticsHelper.domainParams());
        }
    }

    /**
     * The last scroll view height that counted as a keyboard change; 0 until the first layout
     * pass.
     */
    public int lastLayoutHeight = 0;

    /**
     * While true, a drag on the scroll view hides the keyboard and consumes the event.
     */
    public boolean keyboardShown = false;

    /**
     * 根据滚动视图高度变化判断键盘的弹出与隐藏
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    int newHeight = scrollView.getMeasuredHeight();
                    int dis = 0;
                    dateReceiptPanel.measure(0, 0);
                    dis = dateReceiptPanel.getMeasuredHeight();
                    if (lastLayoutHeight == ZERO) {
                        lastLayoutHeight = newHeight;
                    }
                    // 当键盘弹出时
                    if (lastLayoutHeight - newHeight > 400) {
                        if (hasDateLocation) {
                            datePanel.setVisibility(View.GONE);
                        }
                        lastLayoutHeight = newHeight;
                        keyboardShown = true;
                    }
                    // 当键盘隐藏时
                    if (newHeight - lastLayoutHeight > 400) {
                        // After the panel reappears, the listener waits 50ms, then scrolls 58dp
                        // and sets the location text again.
                        if (hasDateLocation) {
                            datePanel.setVisibility(View.VISIBLE);
                            application.mainHandler.postDelayed(new Runnable() {
                                @Override public void run() {
                                    scrollView.scrollBy(0, CommonUtils.dpToPx(NoticeDetailActivity.this, 58));
                                    locationView.setText(noticeContent.getLocation());
                                }
                            }, 50);
                        }
                        lastLayoutHeight = newHeight;
                        keyboardShown = false;
                    }

                }
            };

    /**
     * Filled from the content's et_link list when present.
     */
    public List<String> etLinks;
    public TextView locationView;
    /**
     * Image paths of the current notice; refreshReceiptState builds one image view for each entry.
     */
    public ArrayList<String> imgPaths;
    public NoticeContentBean noticeContent;
    public NoticeBean notice;
    public int hideSenderInfo;
    /**
     * This field and the two below are filled in onActivityResult and read by relayNotice as the
     * relay targets.
     */
    public String relayReceiverId;
    public String relayOrgId;
    public String receiverJson;
    public ReceiverBean receiverBean;
    /**
     * The loading dialog shown while a relay runs; it is dismissed by the relay handler or by
     * onActivityResult.
     */
    public Dialog relayDialog;

    // 消息头布局
    public View myTitlePanel;
    public int defaultIndex = -1;

    /**
     * initViews must run before loadNotice, because rendering writes into the cached views. Any
     * exception while loading shows a format error and finishes before the receiver is registered.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        CommonUtils.setStatusBarDarkMode(this, false);

        setIphoneTitle("");
        getIphoneTitleView().setVisibility(View.GONE);

        canRelay = application.canSendNotice;

        // 初始化数据
        try {
            initViews();
            loadNotice(false);
            head.setOnClickListener(
                    new NoticeDetailContinuousClickListener(NoticeDetailActivity.this, 500));
        }

        catch (Exception e) {
            e.printStackTrace();
            BottomToast.prepare(getString(R.string.notice_detail_format_error),
                    0).show();
            finish();
            return;
        }
        AnalyticsHelper.onCountEventWithParams(this, "010", AnalyticsHelper.domainParams());
        LocalBroadcastUtils.registerActions(noticeReceiver,
                "com.prirarix.whistle.action_notice_is_canceled", "com.prirarix.whistle.action_notice_authority_changed");
    }

    /**
     * Caches every view the render steps write to and wires the click, scroll and touch listeners;
     * context is set to this for the helpers that use it.
     */
    public final void initViews() {
        context = this;
        head = (CustomHeadView) findViewById(R.id.head);
        datePanel = findViewById(R.id.item_date_location);
        dateView = (TextView) findViewById(R.id.tv_notice_detail_date);
        locationView = (TextView) findViewById(R.id.tv_notice_detail_location);
        titleView = (TextView) findViewById(R.id.tv_notice_title);
        timeView = (TextView) findViewById(R.id.notice_time);
        contentView = (TextView) findViewById(R.id.notice_content);
        richWebView = (WebView) findViewById(R.id.notice_rich_content);
        senderView = (TextView) findViewById(R.id.notice_sender);
        receiptButton = (TextView) findViewById(R.id.btn_receipt);
        receiptTitleView = (TextView) findViewById(R.id.receipt_title);
        receiptConfirmButton = (TextView) findViewById(R.id.btn_receipt_confirm);
        readCountView = (TextView) findViewById(R.id.notice_read_times);
        imageContainer = (ViewGroup) findViewById(R.id.show_img_container);
        findViewById(R.id.tv_notice_detail_back).setOnClickListener(this);
        findViewById(R.id.btn_notice_detail_add_calendar).setOnClickListener(this);
        topPanel = findViewById(R.id.top_panel);
        receiptGroup = (RadioGroup) findViewById(R.id.rg_receipt_panel);
        receiptPanel = findViewById(R.id.receipt_panel);
        receiptGuide = findViewById(R.id.receipt_guide);
        contentPanel = findViewById(R.id.content_panel);
        contentPanel.setOnClickListener(this);
        myTitlePanel = findViewById(R.id.my_title_panel);
        dateReceiptPanel = findViewById(R.id.btn_date_receipt_panel);
        scrollView = (CustomScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollListener(this);
        // Attaches the keyboard detector; onNewIntent removes it again.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_MOVE: {
                        if (keyboardShown) {
                            String logTag = WhistleUtils.logTag;
                            CommonUtils.hideSoftKeyboard(NoticeDetailActivity.this);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // the "more" panel of this screen's own header; the hidden title bar has one of the same id
        myTitlePanel.findViewById(R.id.title_right_panel).setOnClickListener(this);
        receiptGuide.setOnClickListener(this);
        // Retry reloads with showError true, so a retry while offline shows the network toast.
        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override public void onRetryClick(View loadingView) {
                loadNotice(true);
            }

            @Override public void onEmptyClick(View loadingView) {
            }
        });
    }

    /**
     * Page script sends image URLs joined by '#', for example "a.jpg#b.jpg", which gives two
     * entries. They are stored on noticeContent and written into messageJson, starting from the
     * intent JSON or from the serialized notice. Empty input is ignored. Calls arrive on the
     * WebView's JavaScript bridge thread.
     */
    @JavascriptInterface
    public void setImagePaths(String imgPathArrayStr) {
        if( TextUtils.isEmpty(imgPathArrayStr) ){
            return ;
        }
        String[] imgPaths = imgPathArrayStr.split("#");
        List<String> imgArray = Arrays.asList(imgPaths);
        Gson gson = WhistleUtils.gson;
        NoticeBean bean = gson.fromJson(messageJson != null ? messageJson : gson.toJson(notice), NoticeBean.class);
        noticeContent.setImg_path(imgArray);
        bean.setMsg_content(gson.toJson(noticeContent));
        messageJson = gson.toJson(bean);
    }

    /**
     * Looks up the tapped URL in the content's image list and opens the preview at that index over
     * a copy of the list; a URL not in the list gives -1.
     */
    @JavascriptInterface
    public void openImage(String imageUrl) {
        AppLogger.debug("NoticeDetailActivity", "open image is called and position is "+imageUrl);
        ArrayList<String> imgGroup = new ArrayList<>(noticeContent.getImg_path());
        int index = noticeContent.getImg_path().indexOf(imageUrl);
        CommonUtils.openImagePreview(this, imgGroup, null, index, false);
    }

    /**
     * Raw notice JSON from the launching intent; setImagePaths rewrites it with the image list
     * reported by the page.
     */
    public String messageJson;
}
