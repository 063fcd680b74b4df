/*
 * Static helpers for the client app, grouped around building and showing custom dialogs, opening
 * chat, browser and detail screens with the right intent extras, checking the network and
 * installed apps, laying out files under the app's external files directory, sharing through
 * OnekeyShare, and reading package and manifest data. Most helpers read shared process state from
 * WhistleApplication.instance, such as cloudConfig, the current user, the user info store and the
 * language, so they assume the application has finished starting and, where not null-checked, that
 * the cloud config is loaded. The chat launchers share one order: putChatExtras reads unread state
 * before the chat screen starts, and markConversationRead clears it afterwards. Share links carry
 * their parameters as hand-built Base64 JSON, and sending version tips walks a list of message IDs
 * one response at a time.
 */
package com.prirarix.whistle.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.widget.WhistleIconFont;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AppConfigBean;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.entity.CloudConfig;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.widget.MarqueeView;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;
import com.prirarix.whistle.module.browser.view.LoginBindBrowser;
import com.prirarix.whistle.module.browser.view.WebAppConfigBean;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.contact.view.UserDetailInfoActivity;

import app.text.TextHelper;
import app.notice.util.CommonUtils;
import com.mikepenz.iconics.IconicsDrawable;
import app.util2.LocalBroadcastUtils;
import app.util2.GsonUtils;
import app.util2.LanguageManager;
import app.util2.StorageUtils;
import app.util2.DensityUtils;
import app.listener.ContinuousClickListener;
import app.widget.BottomToast;
import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.MessageInfoTypeToken2;
import app.api.NoticeTimeCallback;
import app.api.MessageInfoTypeToken;
import app.account.ui.PhoneCallHelper;
import app.album.picker.InstanceHolder;
import app.notice.util.ResultCallback;
import app.notice.util.AppLogger;
import app.notice.util.AnalyticsHelper;
import app.notice.util.Base64Utils;
import app.widget.LeftButtonClickListener;
import app.notice.util.NoticeHelper;
import app.notice.util.PhoneIconUtils;
import app.widget.RightButtonClickListener;
import app.util2.DialogClickListener;
import app.notice.ui.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhistleUtils {
    /**
     * Tag passed to the loggers in fetchAccountByToken and buildNoticeShareUrl.
     */
    public static final String logTag = WhistleUtils.class.getSimpleName();
    /**
     * Computed once when the class is first loaded, from the application instance, so
     * WhistleApplication.instance must already be set by then or class initialisation fails; later
     * density changes are not picked up here.
     */
    public static double density = getScreenDensity(WhistleApplication.instance);

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Shares the Gson instance held by GsonUtils rather than building a new one.
     */
    public static final Gson gson = GsonUtils.gson;

    /**
     * Builds "<external files dir>/temp"; when external storage is unavailable
     * getExternalFilesPath returns "", so the result becomes the root-relative "/temp".
     */
    public static String getTempDir() {
        return TextHelper.appendTwoStrings(new StringBuilder().append(getExternalFilesPath()), File.separator, "temp");
    }

    /**
     * Read by callers but not used for anything: an empty default and the space that joins title
     * parts.
     */
    public static final String defaultValue = "";
    public static final String separator = " ";

    /**
     * The activity the last version check was started from.
     */
    public static Activity boundActivity;

    /**
     * Overwrites any activity stored before; nothing in this class clears the reference again.
     */
    public static void bindActivity(Activity activity) {
        boundActivity = activity;
    }

    /**
     * Directory for the WebView's database and app cache.
     */
    public static String getWebStorageDir() {
        return TextHelper.appendTwoStrings(new StringBuilder().append(getExternalFilesPath()), File.separator, "webstorage");
    }

    /**
     * 获取版本号
     * @param context 上下文
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        // Returns null when the package lookup throws, so callers such as getMajorVersion and the
        // URL builders must handle a null version.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return info.versionName;
    }


    /**
     * Returns false until the cloud config has been loaded into the application, and otherwise
     * defers to the config's chat switch.
     */
    public static boolean isChatEnabled() {
        CloudConfig cloudConfig = WhistleApplication.instance.cloudConfig;
        return cloudConfig != null && cloudConfig.isChatOpen();
    }

    public static boolean isAppInstalled(Context context, String packageName)
    {
        // Each call fetches the full installed-application list and compares package names
        // exactly, so checking several names (as the QZone branch of checkShareAppInstalled does)
        // repeats the whole scan for each one.
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installedApps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : installedApps)
        {
            if (app.packageName.equals(packageName))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as isChatEnabled: a missing cloud config counts as disabled.
     */
    public static boolean isScheduleEnabled() {
        CloudConfig cloudConfig = WhistleApplication.instance.cloudConfig;
        return cloudConfig != null && cloudConfig.isScheduleOpen();
    }

    // 当前任务只剩这一个Activity时重置运行标记
    public static void resetRunningFlagIfLastActivity(Activity activity) {
        // Asks for at most one running task, the top one; get(0) requires that list to be
        // non-empty. Only when that task holds exactly one activity, the one about to go away, is
        // the application's running flag cleared.
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (1 == manager.getRunningTasks(1).get(0).numActivities) {
            WhistleApplication.instance.flag = false;
        }
    }

    /**
     * Handles the ID list one entry at a time: fetch the message for the head ID, answer its
     * senders with a tip, drop the head, then recurse. The next fetch only starts inside the
     * previous response callback, so requests never overlap. The list is mutated in place, so it
     * must be modifiable and non-empty on the first call.
     */
    public static void sendVersionTipMessages(final List<String> messageIDS) {
        ApiClient client = ApiClient.getInstance();
        // get(0) throws IndexOutOfBoundsException on an empty list; the recursion below only
        // re-enters when at least one ID remains.
        final String messageId = messageIDS.get(0);
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(ApiRequest request) {
                // The request's data is assumed to be a DataObject; when its status is not ok no
                // tips are sent but the head ID is still removed below.
                DataObject obj = (DataObject) request.data;
                if (obj.isOk()) {
                    for (NoticeBean msg : ((GetMessageInfoResult) obj.getData()).getMsg_info()) {
                        String msgContent = msg.getMsg_content();
                        try {
                            // A content carrying "ease_flag" is itself a tip, and break leaves the
                            // whole loop over this message's notices, not just the current one.
                            // Content that is not valid JSON only logs the exception and still
                            // gets a tip.
                            if (new JSONObject(msgContent).has("ease_flag")) {
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String sendUid = msg.getSend_uid();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The tip text is URL-encoded with the single-argument encode, which
                            // uses the platform default charset; "ease_flag" is set so that when
                            // this tip comes back through the same path the check above stops on
                            // it.
                            jsonObject.put("message", URLEncoder.encode("【温馨提示】您所使用的版本过低，无法与对方聊天，请前往应用市场更新。"));
                            jsonObject.put("ease_flag", true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //通知对方
                        String content = jsonObject.toString();
                        String sendTime = String.valueOf(System.currentTimeMillis());
                        ApiClient apiClient = ApiClient.getInstance();

                        // Counts one analytics event with id "012" for every tip sent, tagged with
                        // the domain parameters.
                        AnalyticsHelper.onCountEventWithParams(apiClient.app, "012", AnalyticsHelper.domainParams());
                        HashMap<String, String> params = new HashMap<String, String>();
                        // The sender is the signed-in user; getUserIdOrNull may put a null value
                        // into the map when nobody is signed in.
                        params.put("aid", WhistleApplication.instance.getUserIdOrNull());
                        params.put("msg_content", content);
                        params.put("title", "");
                        params.put("msgTitle", "【私信】");
                        params.put("send_time", sendTime);

                        params.put("isSendFlag", "1");
                        params.put("type", "conversation");

                        // The receiver list is a JSON object of the form {"user":[sendUid]}, so
                        // each tip goes only to the sender of the notice that triggered it.
                        JSONObject jsonObject1 = new JSONObject();
                        JSONArray uidArr = new JSONArray();
                        uidArr.put(sendUid);
                        try {
                            jsonObject1.put("user", uidArr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("recv_user_list", jsonObject1.toString());
                        Type type = new MessageInfoTypeToken(apiClient).getType();
                        // Sent without a callback, so the outcome of each tip is never observed
                        // and failures are not retried.
                        AsyncExecutors.execute(new ApiRequest(300000, "m=authority&a=sendAuthMsgInfo",
                                params, null, type, HttpRequest.HttpMethod.POST));
                    }
                }

                // The head ID is removed whatever the response was; for example ["a","b"] fetches
                // "a", shrinks to ["b"], fetches "b", shrinks to [] and stops.
                messageIDS.remove(0);
                if (!messageIDS.isEmpty()) {
                    sendVersionTipMessages(messageIDS);
                }
            }
        };
        // NoticeTimeCallback wraps the handler above, which runs once the getMsgInfoV2 response
        // arrives.
        NoticeTimeCallback messageInfoCallback = new NoticeTimeCallback(client, callback);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", WhistleApplication.instance.getUserIdOrNull());
        params.put("msg_id", messageId);
        params.put("type", "conversation");
        Type type = new MessageInfoTypeToken2(client).getType();
        AsyncExecutors.execute(new ApiRequest(300001, "m=orginfo&a=getMsgInfoV2", params, messageInfoCallback, type,
                HttpRequest.HttpMethod.GET));
    }

    /**
     * The session id is always stored, but the pending title is only replaced when the new one is
     * non-empty, so passing null or "" keeps the previous title.
     */
    public static void setSessionInfo(int sessionId, String title) {
        WhistleApplication.instance.smsTemplateFlag = sessionId;
        if (!TextUtils.isEmpty(title)) {
            WhistleApplication.instance.pendingTitle = title;
        }
    }

    /**
     * Returns without marking or broadcasting when there is no conversation, when it has no unread
     * messages, or when it is a group listed in rejectGroups; a rejected group keeps its unread
     * count even if non-zero. Only when messages are actually marked read does the unread-changed
     * broadcast go out.
     */
    public static void markConversationRead(final String identify) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(identify);
        if (conversation == null) return;

        if (!conversation.isGroup() && conversation.getUnreadMsgCount() == 0) {
            return;
        } else if (conversation.isGroup() && WhistleApplication.instance
                .imSettingManager.rejectGroups.contains(identify)) {
            return;
        } else if (conversation.isGroup() && conversation.getUnreadMsgCount() == 0) {
            return;
        }
        conversation.markAllMessagesAsRead();
        LocalBroadcastUtils.sendAction("com.prirarix.whistle.converastion_unread_changed");
    }

    /**
     * The list must already sit inside a ViewGroup parent, since the empty view is added to that
     * parent at full size. It starts GONE and ListView.setEmptyView then toggles it with the
     * adapter's emptiness; passing a view that already has a parent makes addView throw
     * IllegalStateException.
     */
    public static void bindEmptyView(ListView listView, View emptyView) {
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    /**
     * Passes boldType 0, so neither button text is drawn bold.
     */
    public static Dialog showTwoButtonDialog(Context context, int title, int message, int okStr, int cancelStr, boolean cancelable, View.OnClickListener btnRight, View.OnClickListener btnLeft) {
        return createTwoButtonDialogRes(context, title, message, okStr, cancelStr, cancelable, btnRight, btnLeft, 0);
    }

    /**
     * Resolves all four ids with getString, which throws Resources.NotFoundException for an
     * invalid id; a null title or message therefore cannot reach the string builder through this
     * route.
     */
    public static Dialog createTwoButtonDialogRes(Context context, int title, int message, int okStr, int cancelStr, boolean cancelable, View.OnClickListener btnRight, View.OnClickListener btnLeft, int boldType) {
        String titleStr = context.getString(title);
        String messageStr = context.getString(message);
        String okStrStr = context.getString(okStr);
        String cancelStrStr = context.getString(cancelStr);
        return createTwoButtonDialog(context, titleStr, messageStr, okStrStr, cancelStrStr, cancelable, btnRight, btnLeft, boldType);
    }

    /**
     * 显示一个按钮的dialog
     */
    public static Dialog showSingleButtonDialogRes(Context context, int title, int message, int okStr, boolean cancelable, View.OnClickListener btnOk) {
        // Same id-to-string step as createTwoButtonDialogRes, for the single-button layout.
        String titleStr = context.getString(title);
        String messageStr = context.getString(message);
        String okStrStr = context.getString(okStr);

        return createSingleButtonDialog(context, titleStr, messageStr, okStrStr, cancelable, btnOk);
    }

    /**
     * boldType picks which button text is drawn bold: 1 bolds both, 2 only the left (cancel), 3
     * only the right (ok), any other value neither. The right button runs btnRight and the left
     * runs btnLeft, each wrapped together with the dialog in a DialogClickListener.
     */
    public static Dialog createTwoButtonDialog(Context context, String title, String msg, String okStr, String cancelStr, boolean cancelable, View.OnClickListener btnRight, View.OnClickListener btnLeft, int boldType) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_center_view, null);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog).create();
        TextView mTitle = (TextView) v.findViewById(R.id.title);
        TextView mMsg = (TextView) v.findViewById(R.id.msg);
        TextView mTips = (TextView) v.findViewById(R.id.tips);
        Button mOk = (Button) v.findViewById(R.id.dialog_btn_right);
        if (boldType == 1 || boldType == 3) {
            mOk.getPaint().setFakeBoldText(true);
        }
        Button mCancel = (Button) v.findViewById(R.id.dialog_btn_left);
        if (boldType == 1 || boldType == 2) {
            mCancel.getPaint().setFakeBoldText(true);
        }
        // Logs the device SDK level each time the dialog is built.
        AppLogger.info("DialogUtils", "showCenterDialog 11 " + Build.VERSION.SDK_INT);
        if (title != null) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        mTips.setVisibility(View.GONE);
        // Only null hides the message; an empty string still shows an empty message row. When
        // hidden, the title gets a 12dp bottom margin in pixels, e.g. density 3.0 gives 36px; the
        // cast requires the title to sit inside a LinearLayout in this layout.
        if (msg == null) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mTitle
                    .getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            linearLayoutParams.bottomMargin = (int) (dm.density * 12);
            mMsg.setVisibility(View.GONE);
        } else {
            mMsg.setText(msg);
        }
        mOk.setText(okStr);
        mCancel.setText(cancelStr);
        dialog.setCancelable(cancelable);
        mOk.setOnClickListener(new DialogClickListener(dialog, btnRight));
        mCancel.setOnClickListener(new DialogClickListener(dialog, btnLeft));
        // setContentView comes after show(), because an AlertDialog builds its own content when
        // first shown and would replace a view set before that.
        dialog.show();
        // Hides any open soft keyboard so it does not cover the dialog.
        CommonUtils.hideSoftKeyboard(context);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Uses the base library's single-button layout and the default dialog theme, unlike the
     * two-button version which applies R.style.dialog.
     */
    public static Dialog createSingleButtonDialog(Context context, String title, String msg, String okStr, boolean cancelable, View.OnClickListener btnOk) {
        View v = LayoutInflater.from(context).inflate(com.prirarix.baselib.R.layout.dialog_center_single_btn, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        TextView mTitle = (TextView) v.findViewById(com.prirarix.baselib.R.id.title);
        TextView mMsg = (TextView) v.findViewById(com.prirarix.baselib.R.id.msg);
        Button mOk = (Button) v.findViewById(com.prirarix.baselib.R.id.ok);
        if (title != null) {
            mTitle.setText(title);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        // Here both null and "" hide the message row, and the title's params are cast to
        // RelativeLayout, matching this layout.
        if (TextUtils.isEmpty(msg)) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mTitle
                    .getLayoutParams();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            relativeLayoutParams.bottomMargin = (int) (dm.density * 12);
            mMsg.setVisibility(View.GONE);
        } else {
            mMsg.setText(msg);
            // Long messages scroll inside the TextView instead of stretching the dialog.
            mMsg.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        mOk.setText(okStr);
        dialog.setCancelable(cancelable);
        mOk.setOnClickListener(new DialogClickListener(dialog, btnOk));
        dialog.show();
        // The window width is changed after show(); it is fixed at 240dp, e.g. 480px at density
        // 2.0.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DensityUtils.dpToPx(240.0F, context);
        dialog.getWindow().setAttributes(lp);
        CommonUtils.hideSoftKeyboard(context);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Requests the keyboard with no flags; the view is expected to hold focus for showSoftInput to
     * take effect.
     */
    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * The context is cast to Activity, so any other context throws ClassCastException, and
     * isCanCancel is unboxed, so a null Boolean throws NullPointerException. A null message shows
     * empty text.
     */
    public static Dialog showLoadingDialog(Context context, String msg, Boolean isCanCancel, DialogInterface.OnCancelListener onCancelListener) {
        Activity activity = (Activity)context;
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_layout, null);
        TextView mTitle = (TextView) v.findViewById(R.id.loading_tv);
        if (msg != null) {
            mTitle.setText(msg);
        } else {
            mTitle.setText("");
        }

        // An activity embedded as a child hands its parent to the dialog as owner, otherwise the
        // activity itself is used.
        Dialog dialog = new ActionSheetDialog(activity.isChild()?activity.getParent():activity);
        dialog.setCancelable(isCanCancel);
        dialog.setCanceledOnTouchOutside(isCanCancel);
        dialog.setOnCancelListener(onCancelListener);
        dialog.show();
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Passes the user, the hide type and the from-chat flag as extras for UserDetailInfoActivity.
     */
    public static void openUserDetail(Context context, UserBean user, int hideType, boolean flag) {
        Intent intent = new Intent(context, UserDetailInfoActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("hide_user_info", hideType);
        intent.putExtra("KEY_from_chat_user", flag);
        context.startActivity(intent);
    }

    /**
     * Opens a service chat with the fixed jid "admin"; empty content means no default-text extras
     * are added and nothing is sent automatically.
     */
    public static void openSmartServiceChat(Context context) {
        WhistleUtils.startChat(context, "admin", "智能客服",
                "boy", "", "", true, false);
    }

    /**
     * Chooses LoginBindBrowser when loginType is true, otherwise the inner browser. cloudConfig is
     * not null-checked here, so it must already be loaded.
     */
    public static void openBindBrowser(Context context, boolean loginType) {
        Intent intent;

        intent = new Intent(context, loginType ? LoginBindBrowser.class : InnerBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hide_right_view", true);
        String url = "";
        CloudConfig cloud = WhistleApplication.instance.cloudConfig;
        AppConfigBean appConfigBean = cloud.getApp_cfg();
        // Local-ground configs whose bind status is anything but 3 open the bind_tell URL
        // unchanged; all other cases build a phone-binding URL with query parameters.
        if (appConfigBean.isLocalGround() && appConfigBean.getBindTellStatus() != 3) {
            url = appConfigBean.getBind_tell();
        } else {
            url = appConfigBean.getBind_phone_url();
            if (!TextUtils.isEmpty(url)) {
                UserBean user = WhistleApplication.instance.getCurrentUser();
                String sfz = user.getStudent_number();
                String mobile = user.getCelphone();
                StringBuilder result = new StringBuilder();
                String lang = WhistleApplication.instance.language;
                // Parameters are appended directly after the configured URL with no separator
                // inserted, e.g. "h.example/bind?" becomes
                // "h.example/bind?domain=...&student_number=...&phone=...&language=...&bind_type=phone".
                result.append(url).append("domain=").append(WhistleApplication.instance.getAppId())
                        .append("&student_number=").append(sfz).append("&phone=" + mobile).append("&language=")
                        .append(lang).append("&bind_type=phone");
                url = result.toString();
            }
        }
        if (TextUtils.isEmpty(url)) return;
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Adds a transparent 16dp spacer as a list footer; each call adds another spacer, so calling
     * it twice doubles the gap.
     */
    public static void addFooterSpacer(ListView listView, Context context) {
        int footersCount = listView.getFooterViewsCount();
        View view = new View(context);
        view.setBackgroundColor(0);
        final int footerHeight = CommonUtils.dpToPx(context, 16.0F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight);
        view.setLayoutParams(params);
        listView.addFooterView(view);
    }

    /**
     * No default text and not a service chat; it goes through startChat, so self-chat is refused
     * and the user is cached.
     */
    public static void startChatWithUser(Context context, String jid, String name, String sex) {
        startChatWithDefaultText(context, jid, name, sex, "", false, false);
    }

    /**
     * True only when an active network exists and reports connected; with no active network the
     * info is null and the result is false. It does not check that the internet is actually
     * reachable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Refuses to chat with the signed-in user and shows a toast instead. A cached user's name
     * replaces the passed name; otherwise a stub user is built and cached. Default-text extras are
     * added only when content is non-empty.
     */
    public static void startChat(Context context, String jid, String name, String sex, String content, String nouseString, boolean isForService, boolean sendNow) {
        UserBean user;
        // getCurrentUser must not be null here, and the comparison is on the full jid.
        if (WhistleApplication.instance.getCurrentUser().getJid().equals(jid)) {
            BottomToast.makeText(context.getString(R.string.can_not_chat_with_self), 0).show();
            return;
        }
        user = WhistleApplication.instance.userInfoStore.getUserInfo(jid);
        if (user != null) {
            name = user.getName();
        } else {
            // The user id is the jid's text before the first "_", e.g. "1234_abc" gives "1234"; a
            // jid without "_" is used whole.
            String aid = jid.split("_")[0];
            user = new UserBean();
            user.setUser_id(aid);
            user.setJid(jid);
            user.setName(name);
            user.setSex(sex);
            WhistleApplication.instance.userInfoStore.saveUserInfo(aid, user);
        }

        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("uid", jid);
        intent.putExtra("name", name);
        intent.putExtra("chatType", 1);
        intent.putExtra("key_is_for_service", isForService);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("extra_chat_default_text", content);
            intent.putExtra("send_directly", sendNow);
            intent.putExtra("question_id", nouseString);
        }
        // Unread extras are computed before the chat starts and before markConversationRead runs;
        // in the reverse order the unread count would already be 0 and the chat would get no
        // first-unread position.
        putChatExtras(jid, intent);
        context.startActivity(intent);
        markConversationRead(jid);
    }

    /**
     * When offline this shows the network toast and switches the loading view to state 4; the
     * return value tells the caller whether to continue.
     */
    public static boolean checkNetworkWithLoadingView(Context context, WhistleLoadingView loadingView) {
        boolean ret = isNetworkAvailable(context);
        if (!ret) {
            BottomToast.makeText(context.getString(R.string.network_Unavailable), 0).show();
            loadingView.setState(4);
        }
        return ret;
    }

    public static void startChatWithDefaultText(Context context, String jid, String name, String sex, String content, boolean isForService, boolean sendNow) {
        // Passes "" as the question id, so the question extra is only set to an empty value when
        // content is present.
        startChat(context, jid, name, sex, content, "", isForService, sendNow);
    }

    /**
     * Returns true straight away when online; the toast is shown only when offline and toast is
     * true.
     */
    public static boolean checkNetworkAndToast(Context context, boolean toast) {
        boolean ret = isNetworkAvailable(context);
        if (ret) {
            return true;
        }

        if (toast) {
            TextHelper.showToast(context, R.string.network_Unavailable, 0);
        }

        return false;
    }

    /**
     * Adds "newMsgCount" (the unread count) and "lastMsgId" (the id of the oldest unread message)
     * to the chat intent. The do-while(false) is a block that break can leave early. When the
     * messages already in memory cover the unread count the id is taken from them; otherwise older
     * messages are loaded from the database first.
     */
    public static void putChatExtras(String jid, Intent chatIntent) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(jid);
        int newMsgCount = conversation == null ? 0 : conversation.getUnreadMsgCount();
        String lastMsgId = null;
        boolean hasAt = false;
        List<EMMessage> allMessages;
        do {
            // No conversation or no unread messages: newMsgCount stays as computed and lastMsgId
            // stays null.
            if (conversation == null || newMsgCount == 0) {
                break;
            }
            allMessages = conversation.getAllMessages();
            int cnt = allMessages.size();
            if (cnt >= newMsgCount) {
                // With 10 messages in memory and 3 unread, index 10 - 3 = 7 is the first of the
                // last three, the oldest unread one.
                lastMsgId = allMessages.get(cnt - newMsgCount).getMsgId();
                break;
            }

            String startMsgId;
            if (CommonUtils.isListNullOrEmpty(allMessages)) {
                startMsgId = null;
            } else {
                EMMessage message = allMessages.get(0);
                startMsgId = message.getMsgId();
            }

            // cnt now holds how many unread messages are not in memory, and at least 45 are loaded
            // from before the oldest one in memory; e.g. 10 in memory and 25 unread gives 15
            // missing, so 45 are requested.
            cnt = newMsgCount - cnt;
            allMessages = conversation.loadMoreMsgFromDB(startMsgId, cnt > 45 ? cnt : 45);
            // If the database returns nothing, the count is reset to 0 and no position is sent, so
            // the chat opens without a jump target.
            if (CommonUtils.isListNullOrEmpty(allMessages)) {
                newMsgCount = 0;
                break;
            }

            // With 45 returned and 15 missing the index is 30; if only 8 come back the negative
            // index is clamped to 0, the oldest loaded message.
            int newMsgIndex = allMessages.size() - cnt;
            if (newMsgIndex < 0) {
                newMsgIndex = 0;
            }
            EMMessage message = allMessages.get(newMsgIndex);
            lastMsgId = message.getMsgId();
        } while (false);

        chatIntent.putExtra("newMsgCount", newMsgCount);
        chatIntent.putExtra("lastMsgId", lastMsgId);

        EMConversation.EMConversationType conversationType =
                conversation == null ? null : conversation.getType();
        // Only group chats get the at-me extras, and only when the helper reports an at-me message
        // and its id list is non-empty; the first id in that list is passed.
        if (conversationType == EMConversation.EMConversationType.GroupChat) {
            hasAt = EaseAtMessageHelper.get().hasAtMeMsg(jid);
            List<String> allAtMeMessages = EaseAtMessageHelper.get().getAtMeMsgIds(jid);
            if (hasAt && !CommonUtils.isListNullOrEmpty(allAtMeMessages)) {
                chatIntent.putExtra("hasAtMeMsg", true);
                chatIntent.putExtra("firstAtMeMsgId", allAtMeMessages.get(0));
            }
        }
    }

    /**
     * Unlike startChat there is no self-chat check and no user caching; it uses chatType 2 and the
     * same extras-then-mark-read order.
     */
    public static void startSingleChat(Context context, String aid) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("uid", aid);
        intent.putExtra("chatType", 2);
        putChatExtras(aid, intent);
        context.startActivity(intent);
        markConversationRead(aid);
    }

    /**
     * Same check as checkNetworkWithLoadingView but without the toast.
     */
    public static boolean checkNetworkWithLoadingState(Context context, WhistleLoadingView loadingView) {
        boolean ret = isNetworkAvailable(context);
        if (!ret) {
            loadingView.setState(4);
        }
        return ret;
    }

    /**
     * Opens the inner browser with the right-side view shown and no app attached; openWebBrowser
     * adds the scheme and skips empty URLs.
     */
    public static void openWebUrl(Context context, String linkUrl) {
        WebAppConfigBean config = new WebAppConfigBean();
        config.setAppBean(null);
        config.setUrl(linkUrl);
        config.setContext(context);
        config.setHideRightView(false);
        WhistleUtils.openWebBrowser(config);
    }

    /**
     * Only the listed platform names are checked; any other name, including null, counts as
     * installed. QQ accepts either of two packages, and QZone any of three.
     */
    public static boolean checkShareAppInstalled(Context context, String platform) {
        boolean isInstalled = true;
        if ("Wechat".equals(platform)||"WechatMoments".equals(platform)) {
            isInstalled = isAppInstalled(context, "com.tencent.mm");
        } else if ("QQ".equals(platform)) {
            isInstalled = isAppInstalled(context, "com.tencent.mobileqq")
                    || isAppInstalled(context, "com.tencent.minihd.qq");
        } else if ("QZone".equals(platform)) {
            isInstalled = isAppInstalled(context, "com.qzone")
                    || isAppInstalled(context, "com.tencent.mobileqq")
                    || isAppInstalled(context, "com.tencent.minihd.qq");
        }

        if (!isInstalled) {
            final String showTip = context.getResources().getString(R.string.core_program_not_found);
            // The toast is posted to the main handler, so this check may be called from a
            // background thread.
            WhistleApplication.instance.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BottomToast.makeText(showTip, 0).show();
                }
            });
        }

        return isInstalled;
    }

    /**
     * Same as openWebUrl except the caller decides whether the right-side view is hidden.
     */
    public static void openWebUrlWithRightView(Context context, String linkUrl, boolean hiddenRightView) {
        WebAppConfigBean config = new WebAppConfigBean();
        config.setAppBean(null);
        config.setUrl(linkUrl);
        config.setContext(context);
        config.setHideRightView(hiddenRightView);
        WhistleUtils.openWebBrowser(config);
    }

    public static void shareToPlatform(Context context, String title, String titleUrl, String text,
                                       String imagePath, String comment, PlatformActionListener oneKeyShareCallback, String platform) {
        // When the platform app is missing the share is reported as cancelled with a null platform
        // and action 0, and nothing is shown.
        if (!WhistleUtils.checkShareAppInstalled(context, platform)) {
            oneKeyShareCallback.onCancel(null, 0);
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setText(text);
        if (imagePath != null) {
            oks.setImagePath(imagePath);
        } else {
            // Without an image path the launcher icon written by getShareIconPath is used, which
            // is null if writing it failed.
            oks.setImagePath(WhistleUtils.getShareIconPath());
        }
        oks.setComment(comment);
        // The same link serves as both the title link and the share URL.
        oks.setUrl(titleUrl);
        oks.setSite(context.getString(R.string.whistle_app_name));
        oks.setSiteUrl("http://www.app-site.example");

        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode(true);

        oks.disableSSOWhenAuthorize();

        oks.setCallback(oneKeyShareCallback);
        // With a null platform no platform is set on OnekeyShare.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.show(context);
    }

    /**
     * The app bean is captured when the listener is built, so later clicks open the details it
     * held at that time. Each click opens AppDetailActivity with id, name and new flag, then
     * counts analytics event "004" with the app's parameters.
     */
    public static View.OnClickListener createAppDetailClickListener(final Context context, final AppBean appBean) {
        return new ContinuousClickListener(1000) {
            @Override
            public void onContinuousClick(View v) {
                Intent intent = new Intent(context, AppDetailActivity.class);
                intent.putExtra("app_id", appBean.getApp_id());
                intent.putExtra("app_name", appBean.getApp_name());
                intent.putExtra("app_is_new", appBean.isNewApp());
                context.startActivity(intent);
                AnalyticsHelper.onCountEventWithParams(context, "004", AnalyticsHelper.appParams(appBean));
            }
        };
    }

    public static Uri getFileUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file)
                : Uri.parse("file://" + file.getAbsolutePath());
    }

    public static Uri getFileUriFromPath(Context context, String path) {
        return getFileUri(context, new File(path));
    }

    /**
     * Uses the application context, for callers that have no context of their own.
     */
    public static Uri getAppFileUri(File file) {
        return getFileUri(WhistleApplication.instance, file);
    }

    public static void fetchAccountByToken(final String token, final ResultCallback callback) {
        final InstanceHolder result = new InstanceHolder();
        // An empty or null token answers at once with a fresh, empty InstanceHolder and logs it,
        // but only when a callback was given; with no callback nothing happens.
        if (TextUtils.isEmpty(token)) {
            if (null != callback) {
                AppLogger.debug(logTag, "传入的token为null");
                callback.onResult(result);
            }
        } else {
            // Otherwise the token and the application's push id go to reSendMsgInfo, and
            // NoticeHelper turns the response into the callback result.
            ApiClient.getInstance().reSendMsgInfo(token, WhistleApplication.instance.pushId, new ApiCallback() {
                @Override
                public void onResponse(ApiRequest request) {
                    NoticeHelper.handleResendInfo(request, callback);
                }
            });
        }
    }

    public static void openWebBrowser(WebAppConfigBean webAppConfigBean) {
        Context context = webAppConfigBean.getContext();
        String linkUrl = webAppConfigBean.getUrl();
        AppBean appBean = webAppConfigBean.getAppBean();
        Intent intent = new Intent(context, InnerBrowser.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("hide_right_view", webAppConfigBean.isHideRightView());
        intent.putExtra("intent_url_type", webAppConfigBean.getType());
        if (!TextUtils.isEmpty(linkUrl)) {
            if (!linkUrl.contains("://")) {
                linkUrl = "http://" + linkUrl;
            }
            intent.putExtra("url", linkUrl);
            if (appBean != null) {
                intent.putExtra("app_info", appBean);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Writes the launcher icon once as "<temp dir>/tempIconV5.png", creating the directory if
     * needed. Later calls find the file and return its path without rewriting it. Any IOException
     * makes the method return null.
     */
    public static String getShareIconPath() {
        try {
            String targetFilePath = getTempDir() + File.separator + "tempIconV5.png";
            File file = new File(targetFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();

                Bitmap launcherBitmap = BitmapFactory.decodeResource(WhistleApplication.instance.getResources(), R.drawable.icon);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // PNG is lossless, so the quality value 90 has no effect on the output.
                launcherBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.close();
            }
            return targetFilePath;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开隐私协议
     */
    public static void openPrivacyPage(Context context, boolean privacy) {
        // Picks the privacy URL when privacy is true and the protocol URL otherwise; an empty one
        // opens nothing. cloudConfig must already be loaded. The URL is given a trailing "/", then
        // the domain and a query with platform, language and app version, and opens with the
        // right-side view hidden.
        WhistleApplication application = WhistleApplication.instance;
        String privacyUrl = privacy ? application.cloudConfig.getApp_cfg().getPrivacy_url() :
                application.cloudConfig.getApp_cfg().getProtocol_url();
        if (TextUtils.isEmpty(privacyUrl)) return;
        if (!privacyUrl.endsWith("/")) {
            privacyUrl = TextHelper.concatTwoStrings(privacyUrl, "/");
        }

        // "he" is the domain used when the application has no configured domain; otherwise the app
        // id takes its place.
        String domain = "he";
        if (application.hasConfigDomain()) {
            domain = application.getAppId();
        }

        privacyUrl = TextHelper.concatThreeToBuilder(privacyUrl, domain, "?platform=android&lang=")
                .append(application.language).append("&version=").append(getVersionName(context)).toString();

        openWebUrlWithRightView(context, privacyUrl, true);
    }

    /**
     * Business apps always become "websso" apps flagged as business, carrying over id, name, URL,
     * icon and network URL.
     */
    public static AppBean convertBusinessApp(BusinessAppBean businessApp) {
        AppBean ab = new AppBean();
        ab.setApp_id(businessApp.getId());
        ab.setApp_name(businessApp.getName());
        ab.setUrl(businessApp.getUrl());
        ab.setIcon(businessApp.getIcon_uri());
        ab.setNetworkUrl(businessApp.getNetworkUrl());
        ab.setType("websso");
        ab.setIsBusiness(true);
        return ab;
    }

    public static void updateUserInfo(final com.prirarix.whistle.common.entity.UserBean user) {
        WhistleApplication app = WhistleApplication.instance;
        // The incoming user gets the current user's verify value, skey, CAS ticket, password and
        // ticket list, so the stored user keeps these whatever the incoming object holds; the
        // current user must not be null.
        final com.prirarix.whistle.common.entity.UserBean old = app.getCurrentUser();
        user.setVerify(old.getVerify());
        user.setSkey(old.getSkey());
        user.setCasTgt(old.getCasTgt());
        user.setPword(old.getPword());
        user.setTgtBeans(old.getTgtBeans());
        app.updateUserInfo(user);
        // Listeners of the my-info broadcast are told only after the application has stored the
        // new user.
        LocalBroadcastUtils.sendAction("com.prirarix.my_info_changed");
    }

    /**
     * 创建联系方式item视图，包括邮箱和电话
     *
     * @param context    上下文
     * @param icon       图标
     * @param text       显示的文字内容
     * @param infoType   信息的类型
     * @param isOutValue 非邮箱类型时是否显示功能按钮
     * @return 生成的items
     */
    public static View createContactItemView(final Context context, Drawable icon, final String text,
                                             final String infoType, boolean isOutValue) {
        //item
        View item = LayoutInflater.from(context).inflate(
                R.layout.item_user_info_detail_contact, null);
        //初始化控件
        ImageView iconSign = (ImageView) item.findViewById(R.id.icon_contact_sign);
        // The full text is shown in the marquee view, so long values scroll instead of being cut
        // off.
        MarqueeView textContent = (MarqueeView) item.findViewById(R.id.tv_contact_text);
        textContent.setText(text);
        ImageView iconButton = (ImageView) item.findViewById(R.id.btn_function);

        //填充数据
        //设置icon
        iconSign.setImageDrawable(icon);

        //设置按钮图标
        IconicsDrawable durMsgIcon = new IconicsDrawable(context,
                WhistleIconFont.Icon.ico_copy_url);
        // Both candidate button icons are built at 38dp with the same color state list; only one
        // is used, chosen by the info type.
        durMsgIcon.sizeDp(38);
        durMsgIcon.color(context.getResources().getColorStateList(R.color.select_btn_default));

        IconicsDrawable phoneIcon = new IconicsDrawable(context, WhistleIconFont.Icon.ico_btn_call);
        phoneIcon.sizeDp(38);
        phoneIcon.color(context.getResources().getColorStateList(R.color.select_btn_default));
        // The type check is exact and case-sensitive: only "email" gets the copy icon; every other
        // type gets the call icon.
        iconButton.setImageDrawable(infoType.equals("email") ? durMsgIcon : phoneIcon);

        //添加点击事件
        if (infoType.equals("email")) {
            // Email items always show the button, whatever isOutValue is, and tapping it copies
            // the full text under the clip label "info".
            iconButton.setVisibility(View.VISIBLE);
            iconButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("info", text));
                    BottomToast.showText(context, R.string.copy_succeed);
                }
            });
        } else {
            //联系方式详情页中设置为是否可以点击
            iconButton.setVisibility(isOutValue ? View.VISIBLE : View.GONE);

            // The split pattern is CONTACT_SEPARATOR followed by a literal "(", so text like
            // "A<sep>(B)" gives two numbers, A and B with ")" removed, and text without it gives
            // one. Any further pieces are ignored, and the separator is read as part of a regular
            // expression.
            List<String> split = Arrays.asList(text.split(Constants.CONTACT_SEPARATOR + "\\("));
            List<String> contact = new ArrayList<>();
            contact.add(split.get(0));
            if (split.size() > 1) {
                contact.add(split.get(1).replace(")", ""));
            }
            final List<Integer> contactType = new ArrayList<>();
            // contactType is built in parallel with contact, one icon per number by index:
            // landlines use the fixed landline icon, other numbers get an icon chosen from the
            // trimmed number.
            if (infoType.equals("landline")) {
                contactType.add(R.drawable.icon_landline);
                if (contact.size() > 1) {
                    contactType.add(R.drawable.icon_landline);
                }
            } else {
                contactType.add(PhoneIconUtils.getIconRes(contact.get(0).trim()));
                if (contact.size() > 1) {
                    contactType.add(PhoneIconUtils.getIconRes(contact.get(1).trim()));
                }
            }
            // The context is cast to Activity, so a non-activity context throws
            // ClassCastException; the subclass only forwards the click to PhoneCallHelper.
            PhoneCallHelper helper = new PhoneCallHelper(contact, contactType, (Activity) context) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                }
            };
            iconButton.setOnClickListener(helper);
        }
        return item;
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the remaining entries in place. A path that does not exist is not a directory and
     * falls through to deleteFile, which then returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            final File[] subs = dir.listFiles();
            if (subs.length == 0) {
                return deleteFile(dir);
            }
            for (int i = 0; i < subs.length; ++i) {
                if (!deleteRecursively(subs[i])) {
                    return false;
                }
            }
            return deleteFile(dir);
        } else {
            return deleteFile(dir);
        }
    }

    public static boolean deleteFile(File f) {
        // The file is renamed to "<path>_r" before deletion, e.g. "/a/b.txt" becomes "/a/b.txt_r";
        // if the rename fails the original is deleted in place. The result is whatever delete
        // returns.
        final File to = new File(f.getAbsolutePath() + "_r");
        if (f.renameTo(to)) {
            return to.delete();
        } else {
            return f.delete();
        }
    }

    /**
     * 得到消息分享的url
     */
    public static String buildNoticeShareUrl(String msgId) {
        // The prefix is the API server when one is configured, otherwise "". The JSON then takes
        // the message id, domain, version and package name; the domain read requires cloudConfig
        // to be non-null.
        CloudConfig cloudConfig = WhistleApplication.instance.cloudConfig;
        String prefix = "";
        if (cloudConfig != null && !TextUtils.isEmpty(cloudConfig.getApi_server())) {
            prefix = cloudConfig.getApi_server();
        }

        JSONObject jsonObject = new JSONObject();
        CommonUtils.putObjectToJson(jsonObject, "msgId", msgId);
        CloudConfig config = WhistleApplication.instance.cloudConfig;
        CommonUtils.putObjectToJson(jsonObject, "domain", config.getDomain());
        CommonUtils.putObjectToJson(jsonObject, "version", WhistleUtils.getVersionName(WhistleApplication.instance));
        CommonUtils.putObjectToJson(jsonObject, "package_name", WhistleUtils.getAppPackageName(WhistleApplication.instance));

        try {
            URL serverIP = new URL(config.getUrl_main_server());
            String authority = serverIP.getAuthority();
            CommonUtils.putObjectToJson(jsonObject, "serverIP", authority);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // 对参数做Base64编码
        byte[] bytes = jsonObject.toString().getBytes();
        StringBuffer buffer = new StringBuffer();
        int length = bytes.length;
        int i = 0;
        while (i < length) {
            int first = bytes[i++] & 0xff;
            if (i == length) {
                buffer.append(Base64Utils.ALPHABET[first >>> 2]);
                buffer.append(Base64Utils.ALPHABET[(first & 3) << 4]);
                buffer.append("==");
                break;
            }
            int second = bytes[i++] & 0xff;
            if (i == length) {
                buffer.append(Base64Utils.ALPHABET[first >>> 2]);
                buffer.append(Base64Utils.ALPHABET[(first & 3) << 4 | (second & 0xf0) >>> 4]);
                buffer.append(Base64Utils.ALPHABET[(second & 0xf) << 2]);
                buffer.append("=");
                break;
            }
            int third = bytes[i++] & 0xff;
            buffer.append(Base64Utils.ALPHABET[first >>> 2]);
            buffer.append(Base64Utils.ALPHABET[(first & 3) << 4 | (second & 0xf0) >>> 4]);
            buffer.append(Base64Utils.ALPHABET[(second & 0xf) << 2 | (third & 0xc0) >>> 6]);
            buffer.append(Base64Utils.ALPHABET[third & 0x3f]);
        }
        String encodeStr = buffer.toString();

        String resultUrl = TextHelper.concatThreeStrings(prefix,"params=", encodeStr);
        TextHelper.logDebugStrings("notice share url ---", resultUrl, logTag);
        return resultUrl;
    }

    /**
     * Returns "" when the external files directory is unavailable, so every path built from it
     * becomes root-relative, such as "/images".
     */
    public static String getExternalFilesPath() {
        File filesDir = BaseApplication.instance.getExternalFilesDir(null);
        if (filesDir != null) {
            return filesDir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Each constant pairs an integer index and a name with a default head drawable. Its setters
     * change the shared constant for the whole process, and createByIndex matches against the
     * current index values.
     */
    public enum Identity {
        MALESTUDENT(4, "MALESTUDENT", R.drawable.head_male_student),
        APP_DEFAULT(38, "APP_DEFAULT", R.drawable.app_def),
        SPECIAL(52, "special", R.drawable.icon);

        private int index;
        private String identity;
        private int headSrcId;

        private Identity(int index, String identity, int headSrcId) {
            this.index = index;
            this.identity = identity;
            this.headSrcId = headSrcId;
        }

        /**
         * Unknown indexes fall back to MALESTUDENT, e.g. 38 gives APP_DEFAULT while 99 gives
         * MALESTUDENT; the labelled break simply ends the loop at the first match.
         */
        public static Identity createByIndex(int index) {
            Identity ret = MALESTUDENT;
            w:
            for (Identity identity : values()) {
                if (identity.index == index) {
                    ret = identity;
                    break w;
                }
            }
            return ret;
        }

        public static Bitmap getIdetityDefaltHead(Identity identity, Resources resources) {
            // Decodes a new bitmap from the resource on every call; nothing is cached.
            return BitmapFactory.decodeResource(resources, identity.headSrcId);
        }

        public int getHeadSrcId() {
            return headSrcId;
        }

        public String getIdentity() {
            return identity;
        }

        public int getIndex() {
            return index;
        }

        public void setHeadSrcId(int headSrcId) {
            this.headSrcId = headSrcId;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static int getCustomHeadBgRes() {
        boolean isEn = LanguageManager.isEnglish(WhistleApplication.instance);
        // English gets the English background variant; every other language gets the default one.
        return isEn ? R.drawable.custom_head_bg_org_en : R.drawable.custom_head_bg_org;
    }

    public static float getScreenDensity(Context context) {
        // The logical density factor, e.g. 2.0 on an xhdpi screen; this is what the static density
        // field holds.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the manifest meta-data value "CONFIG_DOMAIN"; a failed package lookup returns "",
     * while a missing key returns null from the Bundle.
     */
    public static String getConfigDomain(Context context) {
        String configDomain = "";
        // 服务器地址
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // 服务器地址
            configDomain = appInfo.metaData.getString("CONFIG_DOMAIN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return configDomain;
    }

    public static String getDownloadDir() {
        // Builds "<storage path>/Download" from StorageUtils' root and the standard downloads
        // directory name.
        return StorageUtils.getStoragePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * Inserts "_" plus the suffix before the last dot: "photo.jpg" with "1" gives "photo_1.jpg",
     * "a.tar.gz" gives "a.tar_1.gz", and a name without a dot, "README", gives "README_1".
     */
    public static String appendSuffixToFileName(final String fileName, String suffix) {
        final int nameStartIndex = fileName.lastIndexOf(".");
        if (nameStartIndex == -1) {
            return TextHelper.concatThreeStrings(fileName, "_", suffix);
        }

        StringBuilder result = new StringBuilder();
        TextHelper.appendSubstring(fileName, 0, nameStartIndex, result, "_");
        result.append(suffix).append(fileName.substring(nameStartIndex));
        return result.toString();
    }

    /**
     * 获取临时文件名
     *
     * @param nowPath 实际文件名
     */
    public static String getTempFileName(String nowPath) {
        // Keeps everything from the last "/" on, slash included. "/a/file.zip" has its dot after
        // the slash and gives "/file.zip"; "/a.b/file" has its slash after the dot and gives
        // "/file.temp". A path with neither character gives two -1 positions, and substring(-1)
        // throws StringIndexOutOfBoundsException.
        String tempFile = "";
        int lastPosition = nowPath.lastIndexOf(".");
        int lastPosition1 = nowPath.lastIndexOf("/");
        if (lastPosition1 >= lastPosition) {
            String result = nowPath.substring(lastPosition1);
            tempFile = result + ".temp";
        } else {
            tempFile = nowPath.substring(lastPosition1);
        }
        return tempFile;
    }

    public static String getImagesDir() {
        // Creates "<external files>/images" when missing and returns its absolute path.
        File file = new File(TextHelper.appendTwoStrings(new StringBuilder().append(getExternalFilesPath()), File.separator, "images"));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getImagePath(String url) {
        if (url.contains("/")) {
            url = url.substring(url.lastIndexOf("/") + 1);
        }
        File file = new File(TextHelper.appendTwoStrings(new StringBuilder().append(getExternalFilesPath()), File.separator, "images"));

        if (!file.exists()) {
            file.mkdirs();
        }
        return getExternalFilesPath() + File.separator + "images" + File.separator + url;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getMajorVersion(Context context) {
        String result = getVersionName(context);
        if (!TextUtils.isEmpty(result)) {
            Pattern pattern = Pattern.compile(".*\\..*\\..*\\.");
            //判断是否符合这种正则表达式,如果是分割出pattern的全部,否则默认为版本号
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                String group = matcher.group();
                //去掉末尾的"."
                result = group.substring(0, group.length() - 1);
            }
        }
        return result;
    }


    /**
     * 获取应用包名
     *
     * @return 当前应用的包名
     */
    public static String getAppPackageName(Context context) {
        // Returns null when the package lookup fails, which would also put a null package name
        // into the share URL JSON.
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return info.packageName;
    }

    @Nullable
    public static String getMetaDataString(Context context, @NonNull String meta) {
        // Stays null when the package lookup fails or the key is absent from the manifest
        // meta-data.
        String str = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            str = appInfo.metaData.getString(meta);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static com.mikepenz.iconics.typeface.IIcon getTeacherFlagIcon(Context context) {
        // English picks the English teacher-flag glyph; every other language gets the default
        // glyph.
        return LanguageManager.isEnglish(context)?
                WhistleIconFont.Icon.ico_teacher_flag_en : WhistleIconFont.Icon.ico_flag_teacher;
    }
}
