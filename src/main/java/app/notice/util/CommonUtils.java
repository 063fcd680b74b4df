package app.notice.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirarix.baselib.BaseApplication;
import com.prirarix.baselib.util.TimeUtils;
import com.prirarix.calendar.model.AgendaBean;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CheckHomeNewResult;
import com.prirarix.whistle.common.entity.GetSchoolCloudConfigResultBean;
import com.prirarix.whistle.common.entity.TitleOrgBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.OSUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.FanrRefreshListView;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;

import app.account.ui.ClickContext;
import app.album.picker.InstanceHolder;
import app.api.ApiRequest;
import app.api.CloudConfigSource;
import app.api.CloudUrls;
import app.api.FileUploadTask;
import app.api.HomeNewCheckSource;
import app.api.ResponseCallback;
import app.core.main.base.util.recycler.SpanSizeCallback;
import app.database.LocalPrefs;
import app.text.TextHelper;
import chat.ChatHelper;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import calendar.agenda.ui.AgendaSaveClickListener;
import calendar.agenda.ui.CalendarDateUtils;
import calendar.agenda.ui.DialogDismissListener;

public class CommonUtils {

    public interface UploadResultCallback {
        void onResult(int code);
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes; null input throws.
     */
    public static String md5Hex(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            final byte[] messageDigest = digest.digest();
            // Create Hex String
            final StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (final byte aMessageDigest : messageDigest) {
                final int h = aMessageDigest & 0xFF;
                // Pads single-digit bytes, e.g. 0x0a becomes "0a", not "a".
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * Empty counts as valid; null throws because matches() runs first.
     */
    public static boolean isValidEmail(String emailStr) {
        return emailStr.matches("^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(?:\\.[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*$") || TextUtils.isEmpty(emailStr);
    }

    public static boolean isValidPhone(String mobiles) {
        // Accepts 11 digits starting with 1, or an empty string.
        return mobiles.matches("1\\d{10}") || TextUtils.isEmpty(mobiles);
    }

    /**
     * Formats seconds as mm:ss; from one hour up the hours are dropped, e.g. 3725 gives "02:05".
     * Non-numeric input gives "".
     */
    public static String formatDuration(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        }
        int dur;
        try {
            dur = Integer.parseInt(num);
            if (dur < 3600) {
                return String.format("%02d:%02d", dur / 60, dur % 60);
            } else {
                int min = (dur - (dur / 3600) * 3600) / 60;
                return String.format("%02d:%02d", min, dur % 60);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * One entry per title: org names (all joined by '-' or only the last one), followed by posts
     * in full-width parentheses joined by '、'.
     */
    public static List<String> getTitleOrgNames(UserBean user, boolean showtotalorg) {
        List<TitleOrgBean> titleList = user.getNewTitle();
        ArrayList<String> items = new ArrayList<String>();
        if (isListNullOrEmpty(titleList)) {
            return items;
        }
        for (int i = 0; i < titleList.size(); i++) {
            TitleOrgBean titleOrgBean = titleList.get(i);
            String orgName = "";
            List<String> postNames = titleOrgBean.getPost_name();
            List<String> orgNames = titleOrgBean.getOrg_name();
            if (showtotalorg) {
                if (!isListNullOrEmpty(orgNames)) {
                    for (int j = 0; j < orgNames.size(); j++) {
                        orgName = TextHelper.newStringBuilder(orgName).append(orgNames.get(j)).toString();
                        if (j != orgNames.size() - 1) {
                            orgName = TextHelper.concatTwoStrings(orgName, "-");
                        }
                    }
                }
            } else {
                if (!isListNullOrEmpty(orgNames)) {
                    orgName = orgNames.get(orgNames.size() - 1);
                }
            }

            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(orgName)) {
                builder.append(orgName);
            }
            if (!isListNullOrEmpty(postNames)) {
                String findName = builder.toString();
                findName = TextHelper.concatTwoStrings(findName, "（");
                for (int j = 0; j < postNames.size(); j++) {
                    findName = TextHelper.concatTwoStrings(findName, postNames.get(j));
                    if (j != postNames.size() - 1) {
                        findName = TextHelper.concatTwoStrings(findName, "、");
                    }
                }
                findName = TextHelper.concatTwoStrings(findName, "）");
                builder.setLength(0);
                builder.append(findName);
            }

            items.add(builder.toString());
        }
        return items;
    }

    /**
     * Returns null if the key is absent, and "" if the intent has no data.
     */
    public static String getQueryParameter2(Intent intent, String key) {
        String value = "";
        try {
            value = intent.getData().getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static InputFilter inputFilter = new InputFilter() {
        public Pattern pattern;

        {
            pattern = Pattern.compile("^[-/:;()¥@“”。，、？！.【】{}#%^*+=_—|~《》$&,?!'\\a-zA-Z\\u4E00-\\u9FA5\\\\d]*$", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Rejects the whole inserted chunk when it contains any character outside the allowed
            // set; null keeps the input unchanged.
            Matcher matcher = pattern.matcher(source);
            if (!matcher.find())
                return "";
            return null;
        }
    };


    public static void executeRequest(String url, Activity activity,final ResponseCallback apiCallback,
            final UploadResultCallback resultCallback) {
        // Uses a 200000 timeout value for the upload request.
        ApiRequest request = new ApiRequest(200000, CloudUrls.getUploadUrl(), url,
                apiCallback, null);
        FileUploadTask task = new FileUploadTask(request, activity, resultCallback);
        task.execute();
    }

    /**
     * Downloads the request's body into filePath on OkHttp's thread; progress, success and failure
     * go to listener.
     */
    public static void executeRequest(Request request, String filePath, DownloadListener2 listener) {
        new OkHttpClient().newCall(request).enqueue(new FileDownloadCallback(listener, filePath));
    }

    /**
     * Client for the Apache upload and download code; https uses the platform's certificate checks.
     */
    public static HttpClient getSecureHttpClient() {
        return new DefaultHttpClient();
    }

    public static boolean isListNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Converts dp to pixels with the display density of the given context, rounded to the nearest
     * pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same conversion as dpToPx, for callers without a context: it reads the system display
     * density.
     */
    public static int systemDpToPx(float dp) {
        return (int) (dp * android.content.res.Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static String getStringRes(int resId) {
        return WhistleApplication.instance.getString(resId);
    }

    public static int getColorCompat(int colorResId) {
        return ContextCompat.getColor(WhistleApplication.instance, colorResId);
    }

    // ---- org.json helpers: put failures are logged and skipped; a null object reads as the default.

    public static void putString(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putInt(JSONObject json, String key, int value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putObjectToJson(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key is absent or null (or there is no object), as callers test it.
     */
    public static String optString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optInt(key, defaultValue);
    }

    public static long optLong(JSONObject json, String key, long defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optLong(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null) {
            return defaultValue;
        }
        return json.optBoolean(key, defaultValue);
    }

    public static JSONObject optJSONObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optJSONObject(key);
    }

    public static JSONArray optJSONArray(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        return json.optJSONArray(key);
    }

    /**
     * Items of the array under key that are of the given type; never null, and elements of other
     * types are skipped.
     */
    public static <T> ArrayList<T> parseJsonArray(JSONObject json, String key, Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        JSONArray array = optJSONArray(json, key);
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (type.isInstance(item)) {
                result.add(type.cast(item));
            }
        }
        return result;
    }

    // ---- EventBus

    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registerSubscriber(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterSubscriber(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    // ---- keyboard, screen and views

    /**
     * Hides the soft keyboard for the focused view of an activity; other contexts are ignored.
     */
    public static void hideSoftKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Screen width and height in pixels, in that order.
     */
    public static int[] getScreenWidthHeight() {
        DisplayMetrics dm = WhistleApplication.instance.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * true gives dark status bar icons for a light background, false light icons.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * A one-line crumb label for path bars; the caller sets its layout params and click handling.
     */
    public static View createBubbleView(String text) {
        Context context = WhistleApplication.instance;
        TextView view = new TextView(context);
        // the crumb bar finds the bubble's text by this id
        view.setId(R.id.bubbleTextView);
        view.setText(text);
        view.setSingleLine(true);
        view.setGravity(Gravity.CENTER);
        int padding = dpToPx(context, 8);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }

    public static FanrRefreshListView createRefreshListView(Context context) {
        FanrRefreshListView listView = new FanrRefreshListView(context);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return listView;
    }

    /**
     * Lets a wrapping adapter decide span sizes on a grid: the inner adapter is attached first,
     * then the grid's lookup asks callback, which also gets the lookup that was there before.
     */
    public static void setSpanSizeLookup(RecyclerView.Adapter innerAdapter, RecyclerView recyclerView,
            final SpanSizeCallback callback) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup oldLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridLayoutManager, oldLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Opens the full-screen viewer at position. With a view, the zoom starts from that view's place
     * and size on screen; without one it starts from the top left.
     */
    public static void openImagePreview(Context context, List<String> images, View view, int position,
            boolean longClick) {
        int[] location = new int[2];
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (view != null) {
            view.getLocationOnScreen(location);
            intent.putExtra("image_w_h", new int[]{view.getWidth(), view.getHeight()});
        }
        intent.putExtra("image_location", location);
        intent.putStringArrayListExtra("image_list", new ArrayList<>(images));
        intent.putExtra("image_position", position);
        intent.putExtra("key_long_click", longClick);
        context.startActivity(intent);
    }

    /**
     * Box blur of the given radius, one horizontal and one vertical pass. With reuse the bitmap is
     * blurred in place, otherwise a copy is.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each channel over 2*radius+1 neighbours along lines of `length` pixels, `step` apart,
    // with lines `lineStep` apart; edges are clamped.
    private static void blurPass(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += (c >>> 24);
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    // ---- dialogs

    /**
     * One-button dialog on the activity in front; nothing is shown when there is none.
     */
    public static void showSingleButtonDialog(String title, String message) {
        Activity activity = BaseApplication.instance.currentActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        WhistleUtils.createSingleButtonDialog(activity, title, message, getStringRes(R.string.ok_ok), false, null);
    }

    public static void showFileOverdueDialog(Context context) {
        WhistleUtils.createSingleButtonDialog(context, getStringRes(R.string.tips), "文件已过期",
                getStringRes(R.string.ok_ok), true, null);
    }

    /**
     * Reminder for an agenda (as the server keeps it, times in seconds): its title and start time
     * (seconds); "完成" marks it done (only this occurrence of a repeating one), the other button
     * closes it.
     */
    public static void showAgendaDialog(Activity activity, AgendaBean agenda, long startTime) {
        Dialog dialog = WhistleUtils.createTwoButtonDialog(activity, "日程提醒",
                agenda.getTitle() + "\n" + CalendarDateUtils.formatDateTime(startTime * 1000L), "完成",
                getStringRes(R.string.ok_ok), true, null, null, 0);
        dialog.findViewById(R.id.dialog_btn_right).setOnClickListener(new AgendaSaveClickListener(500, agenda, startTime, dialog));
        dialog.findViewById(R.id.dialog_btn_left).setOnClickListener(new DialogDismissListener(dialog));
    }

    /**
     * Shows layoutResId at the bottom of the screen and marks prefKey in LocalPrefs, so callers
     * that check the key show it only once. A tap on the dialog closes it.
     */
    public static void showBottomDialog(Activity activity, int layoutResId, String prefKey) {
        final Dialog dialog = new Dialog(activity);
        View content = View.inflate(activity, layoutResId, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        LocalPrefs.putBoolean(prefKey, true);
    }

    // ---- network, system pages and intents

    /**
     * Returns whether a network is connected; when not, a toast says so.
     */
    public static boolean checkNetworkAvailable(Context context) {
        return WhistleUtils.checkNetworkAndToast(context, true);
    }

    public static void dialPhone(Activity activity, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);
    }

    /**
     * Opens the system "app info" page of packageName.
     */
    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivity(intent);
    }

    /**
     * Opens the system notification settings of packageName; before Android 8 that page has no
     * public action, so the app info page is opened instead.
     */
    public static void openNotificationSettings(Activity activity, String packageName) {
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
            activity.startActivity(intent);
        } else {
            openAppSettings(activity, packageName);
        }
    }

    public static File getPicFile(Context context) {
        return new File(WhistleUtils.getImagesDir(), System.currentTimeMillis() + ".jpg");
    }

    public static String getBackgroundDirPath() {
        return WhistleUtils.getExternalFilesPath() + File.separator + "background";
    }

    /**
     * A VIEW link that reached a running app: pending notices are synced first, then the link is
     * opened from the activity in front.
     */
    public static void handleViewIntent(Intent intent) {
        WhistleApplication app = WhistleApplication.instance;
        final UriOpenAction action = new UriOpenAction(intent.getData(), app.currentActivity);
        WhistleUtils.fetchAccountByToken(app.getDeviceToken(), new ResultCallback<InstanceHolder>() {
            @Override
            public void onResult(InstanceHolder result) {
                action.onResult(result);
            }
        });
    }

    /**
     * After a chat login started by a click, a successful login replays that click on the main
     * thread; a failed one drops it.
     */
    public static void handleEaseLoginResult(ChatHelper.LoginCallback callback, boolean success) {
        if (!success || !(callback instanceof ClickContext)) {
            return;
        }
        final ClickContext clickContext = (ClickContext) callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                clickContext.listener.onClickAction(clickContext.view);
            }
        });
    }

    // ---- observables

    public static Observable<DataObject<CheckHomeNewResult>> checkHomeNewObservable() {
        return Observable.create(new HomeNewCheckSource());
    }

    /**
     * Fetches and stores the cloud config of schoolCode; with skip set it emits an empty result
     * instead.
     */
    public static Observable<DataObject<GetSchoolCloudConfigResultBean>> getSchoolCloudConfig(String schoolCode,
            boolean skip) {
        return Observable.create(new CloudConfigSource(skip, schoolCode));
    }

    // ---- dates; times are milliseconds unless stated

    public static String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    public static String formatTimestamp(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * time is in seconds, e.g. 1700000000 gives "2023-11-15 06:13" in UTC+8.
     */
    public static String formatDateTime(long time) {
        return formatTimestamp(time * 1000L, "yyyy-MM-dd HH:mm");
    }

    /**
     * Returns null when text does not match pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean isInCurrentYear(long time) {
        return isSameYear(time, System.currentTimeMillis());
    }

    /**
     * Calendar days from the day of start to the day of end, negative when end's day is earlier;
     * e.g. 23:00 to 01:00 the next day gives 1.
     */
    public static int daysBetween(long start, long end) {
        return (int) Math.round((dayStart(end) - dayStart(start)) / 86400000.0);
    }

    /**
     * Calendar days from today to the day of time: 1 is tomorrow, 0 today.
     */
    public static int daysFromToday(long time) {
        return daysBetween(System.currentTimeMillis(), time);
    }

    // Midnight of time's day in the default time zone.
    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Which list section a notice time falls in: today, yesterday, within the week, or earlier.
     */
    public static TimeUtils.TimeSortedType getTimeSortedType(Long time) {
        Date date = new Date(time);
        if (DateUtils.isToday(date)) {
            return TimeUtils.TimeSortedType.TODAY;
        } else if (DateUtils.isYesterday(date)) {
            return TimeUtils.TimeSortedType.YESTERDAY;
        } else if (DateUtils.isWithinWeek(date)) {
            return TimeUtils.TimeSortedType.WEEK;
        }
        return TimeUtils.TimeSortedType.EARLIER;
    }

    // ---- crypto

    /**
     * AES/CBC/PKCS5Padding with UTF-8 key and iv (16 characters each), Base64 without line breaks.
     */
    public static String aesEncrypt(String data, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    // ---- ROM and Huawei push

    /**
     * OSUtils.ROM_TYPE name of this ROM: MIUI or EMUI by their system properties, else "".
     */
    public static String getRomType(Context context) {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return OSUtils.ROM_TYPE.MIUI.getName();
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return OSUtils.ROM_TYPE.EMUI.getName();
        }
        return "";
    }

    /**
     * EMUI API level from ro.build.hw_emui_api_level, 0 when absent.
     */
    public static int getEmuiApiLevel(Context context) {
        try {
            return Integer.parseInt(getSystemProperty("ro.build.hw_emui_api_level"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * versionCode of HMS Core (com.huawei.hwid), 0 when it is not installed.
     */
    public static int getHuaweiIdVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.huawei.hwid", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Huawei push is usable on an EMUI ROM with HMS Core installed.
     */
    public static boolean isHuaweiEmuiSupported(Context context) {
        return OSUtils.ROM_TYPE.EMUI.getName().equals(getRomType(context)) && getHuaweiIdVersionCode(context) > 0;
    }

    // Reads a system property through the hidden android.os.SystemProperties; "" when unreadable.
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    // ---- Wi-Fi hotspot (hidden WifiManager methods, reached by reflection, used below Android 8)

    /**
     * Set by the local-only hotspot callback from Android 8 on; closing it stops that hotspot.
     */
    public static WifiManager.LocalOnlyHotspotReservation hotspotReservation;

    public static boolean isWifiApEnabled(Context context) {
        try {
            Method method = WifiManager.class.getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(getWifiManager(context));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static WifiConfiguration getWifiApConfig(Context context) {
        try {
            Method method = WifiManager.class.getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(getWifiManager(context));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns Wi-Fi off and starts a hotspot; type "open" has no password, any other type uses
     * WPA2-PSK with password. Returns whether the system accepted the request.
     */
    public static boolean enableWifiHotspot(Context context, String ssid, String password, String type) {
        WifiManager wifiManager = getWifiManager(context);
        wifiManager.setWifiEnabled(false);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        if ("open".equals(type)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = password;
        }
        return setWifiApEnabled(wifiManager, config, true);
    }

    public static void disableWifiHotspot(Context context) {
        if (hotspotReservation != null) {
            hotspotReservation.close();
            hotspotReservation = null;
        } else {
            setWifiApEnabled(getWifiManager(context), null, false);
        }
    }

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private static boolean setWifiApEnabled(WifiManager wifiManager, WifiConfiguration config, boolean enabled) {
        try {
            Method method = WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
