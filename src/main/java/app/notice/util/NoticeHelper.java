/*
 * Groups static helpers for notices: decoding and time-normalizing fetched notices, checking
 * whether the app may post notifications, marking a notice or app message revoked in the local
 * database, turning a resend-info response into a fetch of the listed message ids, and downloading
 * a file on a background thread. handleResendInfo collects ids, sorts them and passes them to
 * fetchNoticesByIds, which requests only the first id and hands the whole list to
 * NoticeChainCallback wrapped around a ResendCallback. revokeNotice works in two branches keyed by
 * its type string and ends with local and global broadcasts carrying the msg_id. DownloadThread
 * reports every event to a DownloadListener2 by posting onto the application's main handler, so
 * listener methods run on that handler's thread rather than on the download thread.
 */
package app.notice.util;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.entity.ResendMsgInfoResultBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.api.ApiCallback;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.album.picker.InstanceHolder;
import app.album.picker.NoticeManager;
import app.notice.util.ResultCallback;
import app.database.BaseDbHelper;
import app.inject.NoticeMessageHandler;
import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class NoticeHelper {

    /**
     * Builds the thread, prints its id and toString to standard output, then starts it; the caller
     * keeps the returned thread and can set its stopped flag. The last argument becomes the
     * thread's resume flag, which when true deletes any partial and final file first, so the
     * download begins again at byte 0.
     */
    public static DownloadThread startDownload(String paramString1, String paramString2, DownloadListener2 paramDownloadListener2, boolean paramBoolean) {
        DownloadThread downloadThread = new DownloadThread(paramString1, paramString2, paramDownloadListener2, paramBoolean);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("downloadThread");
        stringBuilder.append(downloadThread.getId());
        stringBuilder.append("  ");
        stringBuilder.append(downloadThread.toString());
        System.out.println(stringBuilder.toString());
        downloadThread.start();
        return downloadThread;
    }


    /**
     * Only the first id is passed to getMsgInfo. The full list goes to NoticeChainCallback
     * with the caller's callback. The list must not be empty, or get(0) throws.
     */
    public static void fetchNoticesByIds(List<String> list, ApiCallback callback) {
        WhistleApplication application = WhistleApplication.instance2;
        String first = list.get(0);

        NoticeChainCallback resultHandler = new NoticeChainCallback(list, callback);
        ApiClient.getInstance(WhistleApplication.instance2).getMsgInfo(application.getUserIdOrNull(), first, 2,
                new NoticeMessageHandler(application, resultHandler));

    }

    /**
     * Expects a freshly received notice: decodeNotice runs first, then send and create times are
     * multiplied by 1000, turning seconds into milliseconds (a send_time of 5 becomes 5000), and
     * recv_time is set to the current wall-clock time in milliseconds. Calling it twice on the
     * same bean would multiply the times again.
     */
    public static void fixNoticeTimes(NoticeBean paramNoticeBean) {
        decodeNotice(paramNoticeBean);
        paramNoticeBean.setSend_time(paramNoticeBean.getSend_time() * 1000L);
        paramNoticeBean.setCreate_time(paramNoticeBean.getCreate_time() * 1000L);
        paramNoticeBean.setRecv_time(System.currentTimeMillis());
    }

    /**
     * URL-decodes the message content as UTF-8, parses it into NoticeContentBean, copies the
     * notice's hideSenderInfo into it and stores the re-serialized JSON back; the receipt option
     * fields and a non-empty title are URL-decoded as well.
     */
    public static void decodeNotice(NoticeBean paramNoticeBean) {
        try {
            Gson gson = WhistleUtils.gson;
            String str = URLDecoder.decode(paramNoticeBean.getMsg_content(), "UTF-8");
            NoticeContentBean noticeContentBean = gson.fromJson(str, NoticeContentBean.class);
            // Gson returns null for empty input, and then msg_content keeps its original,
            // still-encoded value.
            if (noticeContentBean != null) {
                noticeContentBean.setHideSenderInfo(paramNoticeBean.getHideSenderInfo());
                paramNoticeBean.setMsg_content(gson.toJson(noticeContentBean));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            AppLogger.error("eeeer ", "-------ee " + exception.getMessage());
        }
        // Both receipt fields share one try, so if the first decode fails the second is not
        // attempted; these single-argument decodes use the platform default charset, unlike the
        // UTF-8 content decode above.
        try {
            paramNoticeBean.setReceipt_opt_json(URLDecoder.decode(paramNoticeBean.getReceipt_opt_json()));
            paramNoticeBean.setReceipt_opt_info(URLDecoder.decode(paramNoticeBean.getReceipt_opt_info()));
        } catch (Exception exception) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("urldecode receipt opt json failed : ");
            stringBuilder.append(exception.getMessage());
            AppLogger.debug("formatNotice", stringBuilder.toString());
        }
        // The title decode sits outside any try, so a malformed percent escape in it throws
        // IllegalArgumentException to the caller.
        if (!TextUtils.isEmpty(paramNoticeBean.getTitle()))
            paramNoticeBean.setTitle(URLDecoder.decode(paramNoticeBean.getTitle()));
    }

    /**
     * From Android N on the answer comes from NotificationManagerCompat. Below that it reads the
     * OP_POST_NOTIFICATION constant and the checkOpNoThrow method of AppOpsManager by reflection
     * and asks whether this app's uid and package are MODE_ALLOWED.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when reflection throws, so a failed lookup reports notifications as
        // disabled.
        return false;
    }

    /**
     * Type "1" revokes a notice: its row is marked canceled and read, or a placeholder row is
     * inserted when none exists, the matching sent-notice row is marked canceled, the entry is
     * refreshed and cancel broadcasts go out. Type "2" does the same for an app message and then
     * deletes, rebuilds or refreshes that app's entry. Any other type only logs.
     */
    public static void revokeNotice(String msg_id, String type) {
        WhistleApplication application = WhistleApplication.instance2;
        String appId;
        if ("1".equals(type)) {
            boolean isAppEntry;
            NoticeManager userInfoStore = application.userInfoStore;
            BaseDbHelper.DbCursor dbCursor = null;
            try {
                dbCursor = userInfoStore.dbHelper.queryNoticeByMsgId(msg_id);
                if (dbCursor.moveToNext()) {
                    // Rows whose msg_type is 10086, and rows already canceled, are left untouched,
                    // so a repeated revoke does not re-send the read broadcast.
                    if (dbCursor.getInt(dbCursor.getColumnIndex("msg_type")) == 10086) {
                        isAppEntry = true;
                    } else {
                        isAppEntry = false;
                    }
                    if (!isAppEntry && dbCursor.getInt(dbCursor.getColumnIndex("is_cancel")) != 1) {
                        boolean wasRead;
                        if (dbCursor.getInt(dbCursor.getColumnIndex("is_read")) == 1) {
                            wasRead = true;
                        } else {
                            wasRead = false;
                        }
                        ContentValues values = new ContentValues();
                        values.put("is_cancel", 1);
                        values.put("is_read", 1);
                        userInfoStore.dbHelper.updateNotice(msg_id, values);
                        // Only a notice that was still unread changes the unread count, so the
                        // mark-read broadcast and count update are sent just in that case.
                        if (!wasRead) {
                            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.notice_mark_read", msg_id);
                            userInfoStore.notifyUnreadCountChanged(false);
                        }
                    }
                } else {
                    // When no row exists for the id, one holding only msg_id with canceled and
                    // read set is stored, so the id is already marked canceled when looked up
                    // later.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("msg_id", msg_id);
                    contentValues.put("is_cancel", 1);
                    contentValues.put("is_read", 1);
                    userInfoStore.dbHelper.insertNotice(contentValues);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (dbCursor != null)
                    dbCursor.close();
            }
            // Runs after the cursor step however it ended, even after an exception, so the
            // sender's copy is updated and the broadcasts are sent for every type "1" call.
            NoticeManager sentNoticeStore = application.userInfoStore;
            AppLogger.debug(NoticeManager.TAG, "cancelMysendNotice   msgId: " + msg_id);
            ContentValues cancelValues = new ContentValues();
            cancelValues.put("is_cancel", 1);
            sentNoticeStore.dbHelper.updateMySend(msg_id, cancelValues);
            application.userInfoStore.refreshEntryAfterChange(msg_id);
            Bundle bundle = new Bundle();
            bundle.putString("msg_id", msg_id);
            LocalBroadcastUtils.sendActionWithExtras("com.prirarix.whistle.action_notice_is_canceled", bundle);
            // Besides the local broadcast, a global broadcast carries msg_id under the
            // cancel-notification action.
            Intent intent = new Intent();
            intent.putExtra("msg_id", msg_id);
            intent.setAction("com.prirarix.whistle.cancel_notification");
            application.sendBroadcast(intent);
        } else if ("2".equals(type)) {
            boolean isOnlyMessage = false;
            boolean isLatestMessage = false;
            boolean wasRead = false;
            // set when the message was already canceled, the app entry is then left untouched
            boolean alreadyCanceled = false;
            NoticeManager noticeManager = application.userInfoStore;
            // appId stays empty if the message row is missing or the query fails; the later
            // per-app lookups then run with an empty app id.
            appId = "";
            BaseDbHelper.DbCursor cursor = null;
            try {
                cursor = noticeManager.dbHelper.queryAppMessageByMsgId(msg_id);
                if (cursor.moveToNext()) {
                    appId = cursor.getString(cursor.getColumnIndex("app_id"));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            BaseDbHelper.DbCursor dbCursor1 = null;
            try {
                dbCursor1 = noticeManager.dbHelper.queryAllAppMessagesByAppId(appId);
                // isOnlyMessage is true when this app has exactly one message, and isLatestMessage
                // is true when this message is the first row for the app. These decide whether the
                // app entry is deleted, rebuilt from the latest message, or only refreshed.
                if (dbCursor1.getCount() == 1) {
                    isOnlyMessage = true;
                } else {
                    isOnlyMessage = false;
                }
                // Only the first row is compared with msg_id; an empty cursor leaves the flag
                // false.
                if (dbCursor1.moveToNext() && dbCursor1.getString(dbCursor1.getColumnIndex("msg_id")).equals(msg_id)) {
                    isLatestMessage = true;
                } else {
                    isLatestMessage = false;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (dbCursor1 != null)
                    dbCursor1.close();
            }
            BaseDbHelper.DbCursor dbCursor2 = null;
            try {
                // This query also returns canceled rows, so a second revoke of the same message
                // sets alreadyCanceled instead of editing the row again.
                dbCursor2 = noticeManager.dbHelper.queryAppMessageIncludingCanceled(msg_id);
                if (dbCursor2.moveToNext()) {
                    if (dbCursor2.getInt(dbCursor2.getColumnIndex("is_cancel")) == 1) {
                        alreadyCanceled = true;
                    } else {
                        wasRead = dbCursor2.getInt(dbCursor2.getColumnIndex("is_read")) == 1;
                        ContentValues values = new ContentValues();
                        values.put("is_cancel", 1);
                        values.put("is_read", 1);
                        noticeManager.dbHelper.updateAppMessage(msg_id, values);
                    }
                } else {
                    // A missing row gets a placeholder with msg_id, canceled and read set; wasRead
                    // then stays false.
                    ContentValues values = new ContentValues();
                    values.put("msg_id", msg_id);
                    values.put("is_cancel", 1);
                    values.put("is_read", 1);
                    noticeManager.dbHelper.insertAppMessage(values);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (dbCursor2 != null)
                    dbCursor2.close();
            }
            // Worked cases: the only message deletes every message of the app; the first of
            // several rebuilds the entry from the first row now returned and refreshes it; any
            // other unread message only refreshes the entry; a read message that is not first
            // leaves the entry alone.
            if (!alreadyCanceled) {
                if (isOnlyMessage) {
                    noticeManager.deleteAllAppMessageByAppId(appId);
                } else if (isLatestMessage) {
                    BaseDbHelper.DbCursor dbCursor3 = null;
                    try {
                        dbCursor3 = noticeManager.dbHelper.queryAllAppMessagesByAppId(appId);
                        if (dbCursor3.moveToNext()) {
                            // The first row returned after the cancel update is turned into a
                            // notice and written as the app's entry, with true as the second
                            // argument.
                            noticeManager.upsertAppEntry(noticeManager.cursorToNotice(dbCursor3), true);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("updateAppMessageEntry error : ");
                        stringBuilder.append(exception.getMessage());
                        AppLogger.error(NoticeManager.TAG, stringBuilder.toString());
                    } finally {
                        if (dbCursor3 != null)
                            dbCursor3.close();
                    }
                    noticeManager.refreshAppEntry(appId);
                } else if (!wasRead) {
                    noticeManager.refreshAppEntry(appId);
                }
                // The unread count is re-announced when the revoked message had been read or was
                // first in the app's list.
                if (wasRead || isLatestMessage)
                    noticeManager.notifyUnreadCountChanged(false);
            }
            // These broadcasts go out even when the message was already canceled.
            LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_app_msg_is_canceled", msg_id);
            Intent intent = new Intent();
            intent.putExtra("msg_id", msg_id);
            intent.setAction("com.prirarix.whistle.cancel_notification");
            application.sendBroadcast(intent);
        }
        // Logged for every type, including values matching neither branch.
        AppLogger.debug("revokeNotice", "revoke notice : msg id --> " + msg_id + "  msg type --> " + type);
    }

    /**
     * request.data must be a DataObject; a failed response goes straight to
     * ResendCallback.onResponse. A successful one collects notice, app and system message ids,
     * sorts them and fetches them, or answers the callback directly when there are none. A null
     * bean only logs, and the callback is not called.
     */
    public static void handleResendInfo(ApiRequest request, ResultCallback callback) {
        InstanceHolder holder = new InstanceHolder();
        DataObject object = (DataObject) request.data;
        ResendCallback resendCallback = new ResendCallback(callback, holder, object);
        if (object.isOk()) {
            ResendMsgInfoResultBean bean = (ResendMsgInfoResultBean) object.getData();
            if (bean == null) {
                AppLogger.debug("mq", "reSendMsgInfo  bean is null ");
            } else {
                AppLogger.debug("mq", "reSendMsgInfo   msgId:" + bean.getMsg_id());
                List<String> list1 = new ArrayList();
                // The notice and app id lists must be non-null, since isEmpty is called on them
                // directly; the system list is also checked for null.
                if (!bean.getMsg_id().isEmpty())
                    list1.addAll(bean.getMsg_id());
                if (!bean.getApp_msg_id().isEmpty())
                    list1.addAll(bean.getApp_msg_id());
                if (!CommonUtils.isListNullOrEmpty(bean.getSys_msg_id()))
                    list1.addAll(bean.getSys_msg_id());
                // XOR with true negates, so bool3 means at least one id was collected and bool2
                // means conversation ids exist.
                boolean bool3 = list1.isEmpty() ^ true;
                boolean bool2 = bean.getConver_msg_id().isEmpty() ^ true;
                if (bool3) {
                    // Sorting is by String order, so "10" comes before "9"; the first id after
                    // sorting is the one fetchNoticesByIds requests.
                    Collections.sort(list1, String::compareTo);
                    fetchNoticesByIds(new ArrayList(list1), resendCallback);
                } else {
                    resendCallback.onResponse(request);
                }
                // Conversation ids are passed on whether or not any message ids were fetched.
                if (bool2)
                    WhistleUtils.sendVersionTipMessages(bean.getConver_msg_id());
            }
        } else {
            resendCallback.onResponse(request);
        }
        return;
    }

    /**
     * Downloads url into savePath plus a _downLoading suffix, asking with a Range header for the
     * bytes after the partial file's current length, then renames the file to savePath. Each
     * listener call is posted to the main handler. The stopped flag is checked after each read and
     * ends the loop, leaving the partial file in place.
     */
    public static class DownloadThread extends Thread {
        public final DownloadListener2 listener;
        public final String savePath;
        public final String url;

        /**
         * Taken from the application at construction, so the thread must be built after the
         * application instance exists.
         */
        public Handler handler;
        public boolean resume;
        /**
         * Set from another thread to stop the download; it is read once per buffer read in the
         * copy loop.
         */
        public boolean stopped = false;
        /**
         * Content length of the response, which for a 206 reply covers only the remaining bytes.
         */
        public long totalLength = 0;
        /**
         * Bytes already in the partial file plus those written in this run; used as the seek
         * offset and the progress numerator.
         */
        public long downloaded;

        public DownloadThread(String url, String save, DownloadListener2 listener, boolean resume) {
            this.url = url;
            this.savePath = save;
            this.listener = listener;
            this.resume = resume;

            this.handler = WhistleApplication.instance2.mainHandler;
        }

        @Override
        public void run() {
            RandomAccessFile randomAccessFile = null;
            try {
                // Data goes to a sibling file and is renamed only at the end, so savePath holds a
                // complete file only after the whole body was read.
                String str1 = this.savePath + "_downLoading";
                File file1 = new File(str1);
                File file2 = new File(this.savePath);
                // With resume true both files are removed, so downloaded becomes 0 and the range
                // starts at byte 0.
                if (this.resume) {
                    file1.delete();
                    file2.delete();
                }
                // length is 0 for a missing file, so a fresh download asks for bytes=0-, and a
                // 4096-byte partial file asks for bytes=4096-.
                this.downloaded = file1.length();
                HttpGet httpGet = new HttpGet(this.url);
                HttpClient httpClient = CommonUtils.getSecureHttpClient();
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("bytes=");
                stringBuilder.append(this.downloaded);
                stringBuilder.append("-");
                httpGet.addHeader("Range", stringBuilder.toString());
                HttpResponse httpResponse;
                try {
                    httpResponse = httpClient.execute(httpGet);
                    this.totalLength = httpResponse.getEntity().getContentLength();
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("download will start  total length: ");
                    stringBuilder3.append(this.totalLength);
                    AppLogger.debug("nativedownload", stringBuilder3.toString());
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("download will start  res: ");
                    stringBuilder2.append(httpResponse);
                    AppLogger.debug("nativedownload", stringBuilder2.toString());
                    // onStart is posted as soon as the request returns, before the status code is
                    // checked, so a listener may see onStart followed by onError.
                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onStart(NoticeHelper.DownloadThread.this.savePath, NoticeHelper.DownloadThread.this.url);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("download start & file url path: ");
                            stringBuilder.append(Uri.parse(NoticeHelper.DownloadThread.this.url).getPath());
                            AppLogger.debug("nativedownload", stringBuilder.toString());
                        }
                    });

                } catch (Exception exception1) {
                    exception1.printStackTrace();
                    // A failed request posts onError with a fixed prefix and the exception text,
                    // and the thread ends without touching the files.
                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onError("下载出现错误，" + exception1.getLocalizedMessage());
                        }
                    });
                    return;
                }

                // Only 200 and 206 are accepted; any other status posts the bare status code as
                // the error text.
                if (!(httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 206)) {
                    final int statusCode = httpResponse.getStatusLine().getStatusCode();

                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onError("" + statusCode);
                        }
                    });

                    return;
                }
                final long l = httpResponse.getEntity().getContentLength();

                // If a final file already matches the announced length, the download is reported
                // finished without reading the body.
                if (file2.exists() && file2.length() == l) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onFinish(NoticeHelper.DownloadThread.this.savePath);
                        }
                    });
                    return;
                }

                // Otherwise any old final file is removed before writing.
                file2.delete();
                // d is the expected full size: bytes already held plus the bytes this response
                // will send, so 4096 held plus 10000 announced gives 14096; it is also the
                // progress denominator.
                final double d = (this.downloaded + l);
                StatFs statFs = new StatFs(WhistleUtils.getExternalFilesPath());
                // Free space is block size times available blocks on the external files path; the
                // size check is skipped when that product is 0.
                long l2 = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
                if (l2 > 0L && d > l2) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onError(WhistleApplication.instance2.getString(R.string.memory_not_enough));
                        }
                    });
                    return;
                }

                InputStream is = httpResponse.getEntity().getContent();
                if (is == null) {
                    this.handler.post(new Runnable() {
                        public void run() {
                            NoticeHelper.DownloadThread.this.listener.onError("下载出现错误，");
                        }
                    });
                    // The exception is caught by the generic catch below, which posts a second
                    // onError after this one.
                    throw new RuntimeException("stream is null");
                }
                file1.getParentFile().mkdirs();
                randomAccessFile = new RandomAccessFile(file1, "rw");
                // Seeking to downloaded appends after the bytes already in the partial file.
                randomAccessFile.seek(downloaded);

                byte[] buffer = new byte[1024];
                int offset = 0;

                while ((offset = is.read(buffer)) != -1) {
                    // When stopped, the method returns before writing the current buffer; the
                    // finally block closes the file and no listener call is made.
                    if (this.stopped) {
                        AppLogger.debug("nativedownload", "stop flag is true, so to stop the download process and return");
                        return;
                    }
                    downloaded += offset;
                    // A progress post follows every read, so 7048 of 14096 bytes gives 50; the
                    // runnable reads downloaded when it runs, so it may show a later value than at
                    // posting time.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onProgress((int) (downloaded * 100 / d), savePath);
                        }
                    });
                    randomAccessFile.write(buffer, 0, offset);
                }
                is.close();
                randomAccessFile.close();
                // onFinish is posted after the rename call with savePath, whatever renameTo
                // returns.
                file1.renameTo(new File(savePath));
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onFinish(savePath);
                    }
                });
            } catch (ClientProtocolException e) {
                // Protocol errors and all other exceptions both post an error text starting with
                // "Exception:".
                final ClientProtocolException n = e;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onError("Exception:" + n.getLocalizedMessage());
                    }
                });
                e.printStackTrace();
            } catch (Exception e) {
                final Exception p = e;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onError("Exception:" + p.getLocalizedMessage());
                    }
                });
                e.printStackTrace();
            } finally {
                // Closes the file on every exit path, including stop and error returns; after
                // normal completion the file was already closed, and closing a RandomAccessFile
                // again has no effect.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }


    }


    /**
     * Callbacks of DownloadThread, each invoked on the main handler: onStart once the request
     * returns, onProgress with a percentage of the expected size and the save path after each
     * read, onFinish with the final path, and onError with a message text.
     */
    public interface DownloadListener2 {
        void onStart(String savePath, String url);

        void onProgress(int i, String savePath);

        void onFinish(String savePath);

        void onError(String err);
    }

}
