/*
 * Stores and reads a per-bound-id SQLite history of received notices, messages the user sent, app
 * messages, system messages, collected-message marks, cached sender profiles and cached app info.
 * Query methods build their SQL through buildAppMessageQuery, buildNoticeQuery or
 * buildSystemMsgQuery. The first two left-join the message table to app_info, or to collected_msg
 * and roster. Most query methods return the cursor wrapped together with its database in DbCursor.
 * The update, insert and delete-by-type methods open a writable database and close it when done,
 * while saveUserInfo, updateCollectedMsg and queryUserInfo work on a database the caller passes
 * in, so onUpgrade can reuse them. onCreate builds the version-18 schema in one go, and onUpgrade
 * walks an older file forward one version step at a time.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.album.picker.NoticeManager;
import app.album.picker.SystemNoticeLoadTask;
import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.util2.LocalBroadcastUtils;

import java.util.Objects;

/**
 * 消息的历史记录数据库
 */
public class HistoryDatabase extends BaseDbHelper {

    /**
     * Simple class name, passed as the log tag to AppLogger and to TextHelper.openSqliteDatabase
     * throughout this class.
     */
    public static final String logTag = HistoryDatabase.class.getSimpleName();
    /**
     * Provider handed in at construction; the constructor rejects a null one with a
     * NullPointerException from Objects.requireNonNull.
     */
    public ExtraInfoProvider listener;
    /**
     * Current app_message schema, shared by onCreate and upgrade step 7, so a change here reaches
     * both new files and files upgraded from below version 7. It already holds is_cancel and
     * custom_app_msg_content, which is why steps 15 and 17 look at startVersion before adding
     * them.
     */
    public String createAppMessageTableSql = " create table  " + TableName.APP_MESSAGE
            + "(_id integer primary key autoincrement, "
            + "msg_id char(10),"
            + "msg_content text,"
            + "title text, "
            + "create_time char(32),"
            + "msg_type integer, "
            + "is_cancel integer default 0, "
            + "app_id char(128),"
            + "recv_time char(32),"
            + "custom_app_msg_content text,"
            + "is_read integer) ";

    /**
     * 根据给定的context对象和用户的boundid创建数据库连接实例
     */
    public HistoryDatabase(Context context, String boundId, ExtraInfoProvider builder) {
        // The context is wrapped with a path built from "/user/" and the bound id, so each bound
        // id gets its own history.db; 18 is the schema version, and it must equal the last
        // onUpgrade step.
        super(new DatabaseContext(context, TextHelper.concatTwoStrings("/user/", boundId)), "history.db", null,
                18);
        // Fails fast with NullPointerException when no provider is given.
        listener = Objects.requireNonNull(builder);
    }

    //获取已读的公告消息
    public Cursor queryReadAppMessages() {
        AppLogger.debug(logTag, "queryUnreadAppMessages");
        SQLiteDatabase db = getDatabase(false);
        // is_read is prefixed with app_message because the query joins app_info; binding "1" below
        // picks read messages, newest create_time first, with canceled rows not filtered out.
        final String selection = TableName.APP_MESSAGE + "." + AppMessage.KEY_IS_READ + "=?";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"), new String[]{"1"});
        return new DbCursor(cursor, db);
    }

    /**
     * 查询已读该类型的公告消息
     */
    public Cursor queryReadNotice() {
        AppLogger.debug(logTag, "queryReadNotice");
        SQLiteDatabase db = getDatabase(false);
        // Neither collected_msg nor roster has an is_read or msg_type column, so these names need
        // no table prefix; the bound "1" and "0" select read notices whose msg_type is 0.
        final String selection = Notice.KEY_IS_READ + "=? and " + Notice.KEY_MSG_TYPE + "=?";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        Cursor cursor = db.rawQuery(sql, new String[]{"1", "0"});
        return new DbCursor(cursor, db);
    }

    //根据消息id查找我发布的消息
    public Cursor querySendNotice(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("querySendNotice msgId:",
                msgId, logTag, this, false);
        // Matches only my_send rows with this msg_id whose is_cancel is not 1; with a null orderBy
        // the query has no order by clause.
        final String selection = "(" + TextHelper.concatThreeStrings(TableName.MY_SEND, ".", MySend.KEY_MSG_ID) + "=? and " +
                TextHelper.concatThreeStrings(TableName.MY_SEND, ".", MySend.KEY_CANCEL) + "!=1)";
        // buildNoticeQuery is reused with my_send as the base table, so a sent message also comes
        // back with its collect time and its sender's roster profile.
        Cursor cursor = db.rawQuery(buildNoticeQuery(TableName.MY_SEND, selection, null),
                new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    //根据消息msgId，查找公告信息
    public Cursor querySystemMessage(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("querySystemMessage msgId:",
                msgId, logTag, this, false);
        // system_msg is queried on its own, and the cursor is returned without a DbCursor wrapper;
        // canceled system messages are not excluded.
        final String selection = TableName.SYSTEM_MESSAGE + "." + SystemMessage.KEY_MSG_ID + "=?";
        return db.rawQuery(buildSystemMsgQuery(selection, SystemMessage.KEY_CREATE_TIME + " desc"), new String[]{msgId});
    }

    public void saveAppInfo(String appId, AppBean appInfo) {
        SQLiteDatabase db = this.getDatabase(true);
        // A null bean is ignored: nothing is written and no broadcast is sent.
        if (appInfo == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(AppInfoTable.KEY_APP_ID, appId);
        // The whole AppBean is stored as a single Gson JSON string in app_info.app_info, keyed by
        // app_id.
        values.put(AppInfoTable.KEY_APP_INFO, WhistleUtils.gson.toJson(appInfo));
        // queryAppInfo decodes the stored row; a missing row, empty JSON or JSON that fails to
        // parse all give null and so lead to the insert branch.
        final AppBean localInfo = this.queryAppInfo(appId);
        if (localInfo == null) {
            db.insert(TableName.APP_INFO, null, values);
            // A first save always broadcasts the app-info-changed action carrying the new bean.
            LocalBroadcastUtils
                    .sendActionWithData("com.prirarix.whistle.app_info_changed", appInfo);
        } else {
            // Whether listeners hear of it depends on AppBean.equals against the decoded stored
            // copy, while the row is rewritten in either case.
            if (!localInfo.equals(appInfo)) {
                LocalBroadcastUtils
                        .sendActionWithData("com.prirarix.whistle.app_info_changed", appInfo);
            }

            db.update(TableName.APP_INFO, values,
                    AppInfoTable.KEY_APP_ID + "=?", new String[]{appId});
        }
    }

    public Cursor queryUnreadAppMessages() {
        AppLogger.debug(logTag, "queryUnreadAppMessages");
        SQLiteDatabase db = getDatabase(false);
        final String selection = TableName.APP_MESSAGE + "." + AppMessage.KEY_IS_READ + "=?";
        // Same query as queryReadAppMessages with "0" bound, so only unread app messages, newest
        // first; canceled rows are not filtered out.
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"), new String[]{"0"});
        return new DbCursor(cursor, db);
    }

    public Cursor queryUnreadAppMessagesByAppId(String appId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryUnreadAppMessagesByAppId  appId: ",
                appId, logTag, this, false);
        // Both conditions are prefixed with app_message because app_info also has an app_id
        // column, and an unprefixed app_id would be ambiguous inside the join.
        final String selection = TextHelper.concatThreeStrings(TableName.APP_MESSAGE, ".", AppMessage.KEY_APP_ID)
                + "=? and " + TextHelper.concatThreeStrings(TableName.APP_MESSAGE,
                ".", AppMessage.KEY_IS_READ) + "=?";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"),
                new String[]{appId, "0"});
        return new DbCursor(cursor, db);
    }

    //获取未读的通知消息，type为0的)
    public Cursor queryUnreadNotices() {
        AppLogger.debug(logTag, "queryNotice");
        SQLiteDatabase db = getDatabase(false);
        final String selection = Notice.KEY_IS_READ + "=? and " + Notice.KEY_MSG_TYPE + "=?";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        // Binding "0", "0" selects unread notices of msg_type 0, newest first; canceled notices
        // are not excluded.
        Cursor cursor = db.rawQuery(sql, new String[]{"0", "0"});
        return new DbCursor(cursor, db);
    }

    //获取未读的公告消息
    public Cursor queryUnreadSystemMessages() {
        AppLogger.debug(logTag, "queryUnreadSystemMessages");
        SQLiteDatabase db = getDatabase(false);
        // There is no join on system_msg, so is_read needs no table prefix.
        final String selection = SystemMessage.KEY_IS_READ + "=?";
        Cursor cursor = db.rawQuery(buildSystemMsgQuery(selection, SystemMessage.KEY_CREATE_TIME + " desc"), new String[]{"0"});
        return new DbCursor(cursor, db);
    }


    public void updateAppMessage(String msgId, ContentValues values) {
        AppLogger.debug(logTag, "updateAppMessage msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        // Every app_message row with this msg_id receives the given values, whose keys must be
        // app_message column names; the database is closed right after.
        db.update(TableName.APP_MESSAGE, values, AppMessage.KEY_MSG_ID + "=?",
                new String[]{msgId});
        closeDatabase(db);
    }

    //根据消息Id，更新我发布的消息
    public void updateMySend(String msgId, ContentValues values) {
        AppLogger.debug(logTag, "updateMySend msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        // Same pattern as updateAppMessage, applied to my_send rows matching msgId.
        db.update(TableName.MY_SEND, values, MySend.KEY_MSG_ID + "=?",
                new String[]{msgId});
        closeDatabase(db);
    }

    //更新公告信息，根据消息Id
    public void updateNotice(String msgId, ContentValues values) {
        AppLogger.debug(logTag, "updateNotice msgId=" + msgId + "  values=" + values);
        SQLiteDatabase db = getDatabase(true);
        // Same pattern for notice rows; only the notice table changes, even if my_send holds the
        // same msg_id.
        db.update(TableName.NOTICE, values, Notice.KEY_MSG_ID + "=?",
                new String[]{msgId});
        closeDatabase(db);
    }

    /**
     * Upserts a sender profile into roster on the database the caller passes, so upgrade step 6
     * can call it on the database being upgraded; a new or changed profile sends the update-user
     * broadcast.
     */
    public void saveUserInfo(SQLiteDatabase db, String uid, UserBean userinfo) {
        if (userinfo == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(UidUserInfoTable.KEY_UID, uid);
        values.put(UidUserInfoTable.KEY_USER_INFO, WhistleUtils.gson.toJson(userinfo));

        // The lookup runs on the same db; an empty uid makes queryUserInfo return null, which also
        // leads to an insert.
        UserBean localInfo = this.queryUserInfo(db, uid);
        if (localInfo == null) {
            // A first save always broadcasts, whereas an existing row is rewritten every time but
            // broadcast only when UserBean.equals reports a difference.
            db.insert(TableName.ROSTER, null, values);
            LocalBroadcastUtils
                    .sendActionWithData("com.prirarix.whistle.update_user", userinfo);
        } else {
            if (!localInfo.equals(userinfo)) {
                LocalBroadcastUtils
                        .sendActionWithData("com.prirarix.whistle.update_user", userinfo);
            }

            db.update(TableName.ROSTER, values,
                    UidUserInfoTable.KEY_UID + "=?", new String[]{uid});
        }
    }


    //根据消息id,设置收藏
    public void updateCollectedMsg(SQLiteDatabase db, String msgId, boolean isCollected,
                                   String collectTime) {
        // Keeps collected_msg in step with the collect flag: collecting inserts a row or refreshes
        // its time, and uncollecting deletes it. It takes the caller's database so the step-8
        // migration can use it.
        ContentValues values = new ContentValues();
        values.put(CollectedMsg.KEY_COLLECTE_TIME, collectTime);
        values.put(CollectedMsg.KEY_MSG_ID, msgId);
        if (isCollected) {
            Cursor cursor = null;
            try {
                cursor = queryCollectedMsg(db, msgId);
                if (cursor.moveToNext()) {
                    // An empty collectTime leaves an existing row's time as it was, e.g.
                    // re-collecting with "" keeps the earlier time; a missing row is inserted even
                    // when the time is empty.
                    if (!TextUtils.isEmpty(collectTime)) {
                        db.update(TableName.COLLECTED_MSG, values,
                                CollectedMsg.KEY_MSG_ID + "=?", new String[]{msgId});
                    }
                } else {
                    db.insert(TableName.COLLECTED_MSG, null, values);
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so callers get no signal, while the cursor
                // is still closed in finally.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Cursor cursor = null;
            try {
                cursor = queryCollectedMsg(db, msgId);
                // Deletes only after seeing that a row exists, so a message that was never
                // collected issues no delete.
                if (cursor.moveToNext()) {
                    db.delete(TableName.COLLECTED_MSG, CollectedMsg.KEY_MSG_ID + "=?",
                            new String[]{msgId});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    //根据消息类型，删除公告消息,这里没有删除我发送的消息
    public boolean deleteNoticesByMsgType(int msgType) {
        AppLogger.debug(logTag, "deleteNoticesByMsgType type: " + msgType);
        SQLiteDatabase db = getDatabase(true);
        final String selection = Notice.KEY_MSG_TYPE + "=?";
        // Only the notice table is touched, so my_send rows of the same type stay; the type is
        // bound as a string argument.
        int count = db.delete(TableName.NOTICE, selection, new String[]{TextHelper.concatIntString(msgType, "")});
        closeDatabase(db);
        // True when at least one row went away, e.g. a count of 3 gives true and 0 gives false.
        return count != 0;
    }

    //构建一条完成的公告消息查询消息
    public final String buildAppMessageQuery(String queryCondition, String orderBy) {
        // The left join keeps app messages that have no app_info row, with their app_info columns
        // null; because of select *, the result carries both tables' app_id columns.
        String sql = "select * from " + TableName.APP_MESSAGE + " left join "
                + TableName.APP_INFO + " on " + TableName.APP_MESSAGE + "."
                + AppMessage.KEY_APP_ID + " = " + TableName.APP_INFO + "."
                + AppMessage.KEY_APP_ID;
        // A null or empty condition or order is left out entirely, so a caller passing null for
        // either gets the bare join.
        if (!TextUtils.isEmpty(queryCondition)) {
            sql = TextHelper.concatThreeStrings(sql, " where ", queryCondition);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql = TextHelper.concatThreeStrings(sql, " order by ", orderBy);
        }
        return sql;
    }

    //根据select条件和表名，构建一条完整的公告查询语句
    public final String buildNoticeQuery(String tableName, String queryCondition, String orderBy) {
        // The head selects every column plus the base table's msg_id again under the name msg_id,
        // so the message's own id is present under that name next to collected_msg.msg_id, which
        // is null when no collected row matches.
        StringBuilder sql = TextHelper.concatFiveToBuilder("select *, ", tableName, "." + Notice.KEY_MSG_ID + " as " + Notice.KEY_MSG_ID + " from ",
                tableName, " left join ");
        //noinspection StringBufferReplaceableByString
        sql.append(CollectedMsg.TABLE_NAME).append(" on ").append(tableName).append(".").append(Notice.KEY_MSG_ID)
                .append(" = ").append(CollectedMsg.TABLE_NAME).append(".").append(CollectedMsg.KEY_MSG_ID)
                .append(" left join ").append(UidUserInfoTable.TABLE_NAME).append(" on ")
                .append(tableName).append(".").append(Notice.KEY_SEND_USER_ID).append(" = ")
                .append(UidUserInfoTable.TABLE_NAME).append(".").append(UidUserInfoTable.KEY_UID);

        String tSql = sql.toString();
        // As in buildAppMessageQuery, the where and order by parts are added only when non-empty.
        if (!TextUtils.isEmpty(queryCondition)) {
            tSql = TextHelper.concatThreeStrings(tSql, " where ", queryCondition);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            tSql = TextHelper.concatThreeStrings(tSql, " order by ", orderBy);
        }
        return tSql;
    }

    //构造一条查询系统消息的完整语句
    public final String buildSystemMsgQuery(String queryCondition, String orderBy) {
        // No join here: system_msg rows come back alone.
        String sql = "select * from " + TableName.SYSTEM_MESSAGE;
        if (!TextUtils.isEmpty(queryCondition)) {
            sql = TextHelper.concatThreeStrings(sql, " where ", queryCondition);
        }
        if (!TextUtils.isEmpty(orderBy)) {
            sql = TextHelper.concatThreeStrings(sql, " order by ", orderBy);
        }
        return sql;
    }

    /**
     * Returns an explicit column list that fits the joins made by buildNoticeQuery, since it names
     * collected_msg and roster columns.
     */
    public final String buildNoticeColumns(String tableName) {
        String selectColums;
        // notice has receipt_state, checked_receipt and receipt_note; for any other table name,
        // constants stand in for those three columns so both lists give the same column names.
        if (Notice.TABLE_NAME.equals(tableName)) {
            selectColums = "collected_msg.msg_id as msg_id, collected_msg.collecte_time as collecte_time, " +
                    "msg_content, title, create_time, msg_type, " +
                    "send_uid, roster.user_info as user_info, is_read, read_count, recv_time, is_receipt, receipt_opt, " +
                    "receipt_state, checked_receipt, receipt_note";
        } else {
            // receipt_note here is the four-letter text 'null', not an SQL NULL.
            selectColums = "collected_msg.msg_id as msg_id, collected_msg.collecte_time as collecte_time, " +
                    "msg_content, title, create_time, msg_type, " +
                    "send_uid, roster.user_info as user_info, is_read, read_count, recv_time, is_receipt, receipt_opt, " +
                    "'0' as receipt_state, '0' as checked_receipt, 'null' as receipt_note";
        }
        return selectColums;
    }

    public AppBean queryAppInfo(String appId) {
        SQLiteDatabase db = this.getDatabase(false);
        // Reads through the helper's readable database; only the cursor is closed in finally.
        Cursor cursor = db.query(TableName.APP_INFO, null, AppInfoTable.KEY_APP_ID
                + "=?", new String[]{appId}, null, null, null);
        try {
            // Only the first matching row is decoded; a parse error is printed, and the method
            // falls through to return null.
            if (cursor.moveToNext()) {
                String appInfo = cursor.getString(cursor
                        .getColumnIndex(AppInfoTable.KEY_APP_INFO));
                if (!TextUtils.isEmpty(appInfo)) {
                    try {
                        final AppBean app = WhistleUtils.gson.fromJson(appInfo,
                                AppBean.class);
                        return app;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public UserBean queryUserInfo(SQLiteDatabase db, String uid) {
        // An empty or null uid returns null without running a query.
        if(!TextUtils.isEmpty(uid)) {
            Cursor cursor = db.query(TableName.ROSTER, null, UidUserInfoTable.KEY_UID
                    + "=?", new String[]{uid}, null, null, null);
            try {
                if (cursor.moveToNext()) {
                    // The first matching roster row wins; empty JSON or a parse failure gives
                    // null, as in queryAppInfo.
                    String userInfo = cursor.getString(cursor.getColumnIndex(UidUserInfoTable.KEY_USER_INFO));
                    if (!TextUtils.isEmpty(userInfo)) {
                        try {
                            UserBean profile = WhistleUtils.gson.fromJson(userInfo, UserBean.class);
                            return profile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return null;

    }

    /**
     * Creates the full version-18 schema for a new file; a column added here also needs an
     * onUpgrade step so that older files get it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.debug(logTag, "oncreate");
        // notice holds received messages; is_receipt defaults to -1 and receipt_state to 0, the
        // same defaults the step-12 ALTERs give upgraded files.
        db.execSQL(" create table  " + TableName.NOTICE + "(_id integer primary key autoincrement, "
                + "msg_id char(10),"
                + "msg_content text,"
                + "title text, "
                + "create_time char(32),"
                + "msg_type integer, "
                + "send_uid char(128),"
                + "recv_time char(32),"
                + "is_read integer, "
                + "read_count integer, "
                + "is_cancel integer default 0, "
                + "is_receipt integer default -1, "
                + "receipt_state integer default 0, "
                + "receipt_opt text, "
                + "checked_receipt text, "
                + "receipt_note text, "
                + "app_id char(128), "
                + "is_official integer default 0) ");
        // my_send holds messages the user sent; its counters and update times default to -1,
        // matching the step-5 and step-12 ALTERs.
        db.execSQL(" create table  " + TableName.MY_SEND + "(_id integer primary key autoincrement, "
                + "msg_id char(10),"
                + "msg_content text,"
                + "title text, "
                + "create_time char(32),"
                + "msg_type integer, "
                + "send_uid char(128),"
                + "recv_time char(32),"
                + "is_read integer, "
                + "read_people_count integer default -1, "
                + "unread_people_count integer default -1, "
                + "read_count integer default -1, "
                + "read_people_update_time char(32) default -1, "
                + "is_cancel integer default 0, "
                + "schedule_flag integer default 1, "
                + "real_send_time char(32), "
                + "is_receipt integer default 0, "
                + "receipt_count integer default -1, "
                + "unreceipt_count integer default -1, "
                + "receipt_people_update_time char(32) default -1, "
                + "receipt_opt text, "
                + "revoke_info text, "
                + "is_official integer default 0, "
                + "whistlemsg_send_flag integer default 0) ");


        // Created with the same statement as in upgrade step 5.
        db.execSQL(" create table recent_conv"
                + "(_id integer primary key autoincrement, "
                + "uid varchar(128), "
                + "type integer, "
                + "time char(32),"
                + "user_info text) ");
        // roster caches one JSON profile per uid, and buildNoticeQuery joins it on send_uid.
        db.execSQL(" create table " + UidUserInfoTable.TABLE_NAME + "(_id integer primary key autoincrement, "
                + UidUserInfoTable.KEY_UID
                + " varchar(128), " + UidUserInfoTable.KEY_USER_INFO
                + " text) ");

        // app_info caches one JSON AppBean per app_id; saveAppInfo and queryAppInfo read and write
        // it.
        db.execSQL(" create table " + TableName.APP_INFO + "(_id integer primary key autoincrement, "
                + AppInfoTable.KEY_APP_ID + " varchar(128), "
                + AppInfoTable.KEY_APP_INFO + " text) ");
        db.execSQL(createAppMessageTableSql);
        // collected_msg holds one row per collected msg_id with its collect time.
        db.execSQL(" create table " + CollectedMsg.TABLE_NAME + "(_id integer primary key autoincrement, "
                + CollectedMsg.KEY_MSG_ID + " char(10), "
                + CollectedMsg.KEY_COLLECTE_TIME + " char(32)) ");

        // Same statement as upgrade step 14, so new and upgraded files share one system_msg
        // layout.
        db.execSQL("create table " + TableName.SYSTEM_MESSAGE + "(_id integer primary key autoincrement, "
                + "msg_id char(10),"
                + "msg_content text,"
                + "title text,"
                + "create_time char(32),"
                + "msg_type integer,"
                + "app_id char(128),"
                + "recv_time char(32),"
                + "is_cancel integer,"
                + "is_official integer,"
                + "is_read integer) ");
    }

    /**
     * Runs each block whose target is above the file's version, in order; each block sets
     * oldVersion to its target so the next check sees the new level. For example, from version 12
     * the blocks for 13 through 18 run, and from version 4 every block runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.debug(logTag, TextHelper.concatFiveParts("onUpgrade   oldVersion:", oldVersion,
                "    newVersion:", newVersion, ""));
        // Step 7 creates app_message with the current schema, so its later columns already exist.
        final int startVersion = oldVersion;
        // Step 5 adds the collect-time, read-count and read-people columns, and creates
        // recent_conv and roster.
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_COLLECTED_UPDATE_TIME + " char(32) DEFAULT 0");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_COLLECTED_UPDATE_TIME + " char(32) DEFAULT 0");
            db.execSQL(" create table recent_conv"
                    + "(_id integer primary key autoincrement, "
                    + "uid varchar(128), "
                    + "type integer, "
                    + "time char(32),"
                    + "user_info text) ");
            db.execSQL(" create table " + UidUserInfoTable.TABLE_NAME + "(_id integer primary key autoincrement, "
                    + UidUserInfoTable.KEY_UID
                    + " varchar(128), " + UidUserInfoTable.KEY_USER_INFO
                    + " text) ");

            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_READ_PEOPLE_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_UNREAD_PEOPLE_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_READ_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_READ_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_READ_PEOPLE_UPDATE_TIME + " char(32) DEFAULT -1");
            oldVersion = 5;
        }

        if (oldVersion < 6) {
            Cursor cursor = null;
            try {
                // Walks notices oldest first, so a sender who appears in several notices ends with
                // the profile taken from their newest notice, because later saves update the same
                // roster row.
                cursor = db.query(Notice.TABLE_NAME, null, null, null, null,
                        null, Notice.KEY_CREATE_TIME + " asc");
                while (cursor.moveToNext()) {
                    final String sendUserId = cursor.getString(cursor
                            .getColumnIndex(Notice.KEY_SEND_USER_ID));
                    final String userInfo = cursor.getString(cursor
                            .getColumnIndex(Notice.KEY_USER_INFO));
                    UserBean userInfoObj = !TextUtils.isEmpty(userInfo) ? WhistleUtils.gson.fromJson(userInfo,
                            UserBean.class) : null;
                    // Rows without a send_uid or with empty user_info are skipped; saveUserInfo
                    // gets the upgrading db and may send update-user broadcasts during the
                    // upgrade.
                    if (sendUserId != null && userInfoObj != null) {
                        saveUserInfo(db, sendUserId,
                                userInfoObj);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            oldVersion = 6;
        }

        if (oldVersion < 7) {
            // Step 7 creates app_info and app_message for files that predate them.
            db.execSQL(" create table " + TableName.APP_INFO + "(_id integer primary key autoincrement, "
                    + AppInfoTable.KEY_APP_ID + " varchar(128), "
                    + AppInfoTable.KEY_APP_INFO + " text) ");
            db.execSQL(createAppMessageTableSql);
            oldVersion = 7;
        }

        if (oldVersion < 8) {
            // Step 8 creates collected_msg before filling it.
            db.execSQL(" create table " + CollectedMsg.TABLE_NAME + "(_id integer primary key autoincrement, "
                    + CollectedMsg.KEY_MSG_ID + " char(10), "
                    + CollectedMsg.KEY_COLLECTE_TIME + " char(32)) ");

            AppLogger.debug(logTag, "upgrade history db to 8");
            Cursor cursor = null;
            try {
                // Copies collect marks from the is_collected and collecte_time columns, first from
                // notice and then from my_send, into collected_msg through updateCollectedMsg,
                // passing the upgrading database.
                cursor = db.query(Notice.TABLE_NAME, null,
                        Notice.KEY_COLLECTED + "=?", new String[]{"1"}, null, null,
                        Notice.KEY_COLLECTED_UPDATE_TIME + " desc");
                while (cursor.moveToNext()) {
                    String msgId = cursor.getString(cursor.getColumnIndex(Notice.KEY_MSG_ID));
                    String collecteTime = cursor.getString(cursor
                            .getColumnIndex(Notice.KEY_COLLECTED_UPDATE_TIME));
                    AppLogger.debug(logTag, "update history db to 8, noticeTable  msgId:" + msgId + "    collectTime:" + collecteTime);
                    updateCollectedMsg(db, msgId, true, collecteTime);
                }

                cursor = db.query(MySend.TABLE_NAME, null,
                        MySend.KEY_COLLECTED + "=?", new String[]{"1"}, null, null,
                        MySend.KEY_COLLECTED_UPDATE_TIME + " desc");
                while (cursor.moveToNext()) {
                    String msgId = cursor.getString(cursor.getColumnIndex(MySend.KEY_MSG_ID));
                    String collecteTime = cursor.getString(cursor
                            .getColumnIndex(MySend.KEY_COLLECTED_UPDATE_TIME));
                    AppLogger.debug(logTag, "update history db to 8, mySend  msgId:" + msgId + "    collectTime:" + collecteTime);
                    updateCollectedMsg(db, msgId, true, collecteTime);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            oldVersion = 8;
        }

        if (oldVersion < 9) {
            // Step 9 adds cancel flags to my_send and notice, and the schedule flag to my_send
            // with a default of 1.
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_CANCEL + " integer(32) DEFAULT 0");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_SCHEDULE_FLAG + " integer(32) DEFAULT 1");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_CANCEL + " integer(32) DEFAULT 0");
            oldVersion = 9;
        }

        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_REAL_SEND_TIME + " char(32)");

            Cursor cursor = null;
            try {
                cursor = db.query(MySend.TABLE_NAME, null, null, null,
                        null, null, MySend.KEY_CREATE_TIME + " desc");
                while (cursor.moveToNext()) {
                    String msgId = cursor.getString(cursor.getColumnIndex(MySend.KEY_MSG_ID));
                    // create_time is read as a long and written to real_send_time, so each sent
                    // message's real send time starts out equal to its creation time.
                    long createTime = cursor.getLong(cursor
                            .getColumnIndex(MySend.KEY_CREATE_TIME));
                    ContentValues values = new ContentValues();
                    values.put(MySend.KEY_REAL_SEND_TIME, createTime);

                    db.update(MySend.TABLE_NAME, values, MySend.KEY_MSG_ID + "=?", new String[]{msgId});
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            oldVersion = 10;
        }

        if (oldVersion < 11) {
            // Step 11 adds is_official, defaulting to 0, to both message tables.
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_IS_OFFICIAL + " integer default 0");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_IS_OFFICIAL + " integer default 0");
            oldVersion = 11;
        }

        if(oldVersion < 12) {
            // Step 12 adds receipt counts, the receipt flag and options to my_send, and receipt
            // columns to notice, with the same defaults onCreate uses.
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_RECEIPT_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_UNRECEIPT_COUNT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_RECEIPT_PEOPLE_UPDATE_TIME + " char(32) DEFAULT -1");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_IS_RECEIPT + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_RECEIPT_OPT + " text");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_IS_RECEIPT + " integer DEFAULT -1");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_RECEIPT_STATE + " integer DEFAULT 0");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_RECEIPT_OPT + " text");

            oldVersion = 12;
        }

        //给通知表新增字段
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_CHECKED_RECEIPT + " text");
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_RECEIPT_NOTE + " text");
            oldVersion = 13;
        }

        //新增系统消息表
        if (oldVersion < 14) {
            // Same statement as onCreate's system_msg table.
            db.execSQL("create table " + TableName.SYSTEM_MESSAGE + "(_id integer primary key autoincrement, "
                    + "msg_id char(10),"
                    + "msg_content text,"
                    + "title text,"
                    + "create_time char(32),"
                    + "msg_type integer,"
                    + "app_id char(128),"
                    + "recv_time char(32),"
                    + "is_cancel integer,"
                    + "is_official integer,"
                    + "is_read integer) ");
            oldVersion = 14;
        }

        if (oldVersion < 15) {
            // Files that started below 7 got app_message from step 7 with is_cancel already
            // present, and adding it again would fail with a duplicate column error. For example,
            // startVersion 6 skips this ALTER, while startVersion 10 runs it.
            if (startVersion >= 7) {
                db.execSQL("ALTER TABLE " + AppMessage.TABLE_NAME + " ADD "
                        + AppMessage.KEY_CANCEL + " integer default 0");
            }
            oldVersion = 15;
        }

        //我发出的消息新增一列revokeInfo
        if (oldVersion < 16) {
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_NOTICE_REVOKE_INFO + " text");
            oldVersion = 16;
        }

        if (oldVersion < 17) {
            // Adds notice.app_id, which queryNoticeByTypeAndAppId filters on.
            db.execSQL("ALTER TABLE " + Notice.TABLE_NAME + " ADD "
                    + Notice.KEY_APP_ID + " char(128)");
            NoticeManager noticeManager = WhistleApplication.instance.userInfoStore;
            SystemNoticeLoadTask loadTask = new SystemNoticeLoadTask(noticeManager, null);
            // The system notice load task is posted to the notice manager's dbHandler, so it runs
            // later on that handler rather than inside this upgrade.
            noticeManager.dbHandler.post(loadTask);
            // Same reasoning as step 15: custom_app_msg_content is already present when
            // app_message was created by step 7.
            if (startVersion >= 7) {
                db.execSQL("ALTER TABLE " + AppMessage.TABLE_NAME + " ADD "
                        + AppMessage.KEY_CUSTOM_APP_MSG_CONTENT + " text");
            }
        }

        if(oldVersion < 18) {
            // Step 18 adds the send flag column to my_send, defaulting to 0.
            db.execSQL("ALTER TABLE " + MySend.TABLE_NAME + " ADD "
                    + MySend.KEY_WHISTLE_MSG_SEND_FLAG + " integer default 0");
        }
    }

    public DbCursor queryAllAppMessagesByAppId(String appId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryAllAppMessagesByAppId   appId:",
                appId, logTag, this, false);
        // Excludes canceled app messages for this app; the parentheses keep the two conditions
        // grouped in the where clause.
        final String selection = "(" + TextHelper.concatThreeStrings(TableName.APP_MESSAGE, ".", AppMessage.KEY_APP_ID)
                + "=? and " + TextHelper.concatThreeStrings(TableName.APP_MESSAGE, ".", AppMessage.KEY_CANCEL)
                + "!=1)";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"),
                new String[]{appId});
        return new DbCursor(cursor, db);
    }

    //获取所有的公告消息
    public DbCursor queryAllSystemMessages() {
        AppLogger.debug(logTag, "queryAllSystemMessages");
        SQLiteDatabase db = getDatabase(false);
        // A null selection makes buildSystemMsgQuery leave out the where clause, so every system
        // message comes back newest first, canceled or not.
        final String selection = null;
        Cursor cursor = db.rawQuery(buildSystemMsgQuery(selection, SystemMessage.KEY_CREATE_TIME + " desc"), null);
        return new DbCursor(cursor, db);
    }

    public DbCursor queryAppMessageByMsgId(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryAppMessage msgId:",
                msgId, logTag, this, false);
        // Looks up one app message by msg_id and skips it when is_cancel is 1.
        final String selection = "(" + TableName.APP_MESSAGE + "." + AppMessage.KEY_MSG_ID + "=? and " + TableName.APP_MESSAGE
                + "." + AppMessage.KEY_CANCEL + "!=1)";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"),
                new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    public DbCursor queryAllAppMessages() {
        AppLogger.debug(logTag, "queryAllAppMessages not contains canceled");
        SQLiteDatabase db = getDatabase(false);
        // Every app message that is not canceled, across all apps, newest first.
        final String selection = TableName.APP_MESSAGE + "." + AppMessage.KEY_CANCEL + "!=1";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"), null);
        return new DbCursor(cursor, db);
    }

    public DbCursor queryAppMessageIncludingCanceled(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("query app message contains canceled msgId : ", msgId,
                logTag, this, false);
        // Unlike queryAppMessageByMsgId, there is no is_cancel filter here, so a canceled message
        // is still found.
        final String selection = TableName.APP_MESSAGE + "." + AppMessage.KEY_MSG_ID + "=?";
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc"), new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    public Cursor queryCollectedMsg(SQLiteDatabase db, String msgId) {
        // Plain lookup on the caller's database without a wrapper; the caller must close the
        // cursor, as updateCollectedMsg does.
        final String selection = CollectedMsg.KEY_MSG_ID + "=?";
        return db.query(CollectedMsg.TABLE_NAME, null, selection,
                new String[]{msgId}, null, null, null);
    }

    public Cursor queryLastAppMessageByAppId(String appId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryLastAppMessageById appId: ",
                appId, logTag, this, false);
        final String selection = TextHelper.concatThreeStrings(TableName.APP_MESSAGE, ".", AppMessage.KEY_APP_ID)
                + "=? and " + TextHelper.concatThreeStrings(TableName.APP_MESSAGE, ".", AppMessage.KEY_CANCEL)
                + "!=1";
        // " limit 1" rides along in the orderBy text, so the SQL ends with "order by create_time
        // desc limit 1" and returns only the newest non-canceled message for the app.
        Cursor cursor = db.rawQuery(buildAppMessageQuery(selection, AppMessage.KEY_CREATE_TIME + " desc limit 1"),
                new String[]{appId});
        return new DbCursor(cursor, db);
    }

    public Cursor queryMySendByMsgId(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryNotice msgId:",
                msgId, logTag, this, true);
        // Includes canceled sent messages; the sort uses Notice's create_time key, which names the
        // same column in my_send.
        final String selection = TableName.MY_SEND + "." + MySend.KEY_MSG_ID + "=?";
        Cursor cursor = db.rawQuery(buildNoticeQuery(TableName.MY_SEND, selection, Notice.KEY_CREATE_TIME + " desc"),
                new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    public Cursor queryAllNotices() {
        AppLogger.debug(logTag, "queryNotice");
        SQLiteDatabase db = getDatabase(false);
        // Every notice that is not canceled, newest first, with collect time and sender profile
        // joined in.
        final String selection = TableName.NOTICE + "." + Notice.KEY_CANCEL + "!=1";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        Cursor cursor = db.rawQuery(sql, null);
        return new DbCursor(cursor, db);
    }

    public DbCursor queryNoticeByMsgId(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryNotice msgId:",
                msgId, logTag, this, false);
        // Same as queryNoticeIncludingCanceled but drops rows whose is_cancel is 1.
        final String selection = "(" + TextHelper.concatThreeStrings(TableName.NOTICE, ".", Notice.KEY_MSG_ID)
                + "=? and " + TextHelper.concatThreeStrings(TableName.NOTICE, ".", Notice.KEY_CANCEL) + "!=1)";
        Cursor cursor = db.rawQuery(buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc"),
                new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    public Cursor queryNoticeIncludingCanceled(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("query notice contains canceled msgId : ", msgId,
                logTag, this, false);
        // No cancel filter, so a canceled notice with this msg_id is still returned.
        final String selection = TextHelper.concatThreeStrings(TableName.NOTICE, ".", Notice.KEY_MSG_ID) + "=?";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        Cursor cursor = db.rawQuery(sql, new String[]{msgId});
        return new DbCursor(cursor, db);
    }

    public Cursor queryNoticeCreateTime(String msgId) {
        SQLiteDatabase db = TextHelper.openSqliteDatabase("queryNotice msgId:",
                msgId, logTag, this, false);
        String[] columns = new String[]{Notice.KEY_CREATE_TIME};
        final String selection = Notice.KEY_MSG_ID + "=?";
        // Reads only the create_time column from notice, with no join and no cancel filter.
        Cursor cursor = db.query(Notice.TABLE_NAME, columns, selection, new String[]{msgId}, null, null, null);
        return new DbCursor(cursor, db);
    }

    public Cursor queryNoticeByTypeAndAppId(int msgType, String appId) {
        AppLogger.debug(logTag, "queryNoticeEntry type:" + msgType + "  appId" + appId);
        SQLiteDatabase db = getDatabase(false);
        // app_id exists in notice only once step 17 has run, or when onCreate made the file;
        // neither joined table has an app_id column.
        final String selection = Notice.KEY_MSG_TYPE + "=? and " + Notice.KEY_APP_ID + "=?";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        Cursor cursor = db.rawQuery(sql, new String[]{TextHelper.concatIntString(msgType, ""), appId});
        return new DbCursor(cursor, db);
    }

    //根据消息类型查询公告消息
    public Cursor queryNoticesByMsgType(int msgType) {
        AppLogger.debug(logTag, "queryNoticeWithMsgType type:" + msgType);
        SQLiteDatabase db = getDatabase(false);
        // Matches by type alone, canceled or not, newest first.
        final String selection = Notice.KEY_MSG_TYPE + "=?";
        String sql = buildNoticeQuery(TableName.NOTICE, selection, Notice.KEY_CREATE_TIME + " desc");
        Cursor cursor = db.rawQuery(sql, new String[]{TextHelper.concatIntString(msgType, "")});
        return new DbCursor(cursor, db);
    }

    //插入一条公告信息
    public void insertNotice(ContentValues values) {
        AppLogger.debug(logTag, "insert");
        SQLiteDatabase db = getDatabase(true);
        // Values go straight into notice, so their keys must be notice column names; the database
        // is closed afterwards.
        db.insert(TableName.NOTICE, null, values);
        closeDatabase(db);
    }

    //插入一条公告消息
    public void insertAppMessage(ContentValues values) {
        AppLogger.debug(logTag, "insertAppMessage");
        SQLiteDatabase db = getDatabase(true);
        // Same as insertNotice, but into app_message.
        db.insert(TableName.APP_MESSAGE, null, values);
        closeDatabase(db);
    }

    /**
     * APP_MESSAGE, MY_SEND, NOTICE and COLLECTED_MSG repeat the TABLE_NAME values of the nested
     * key classes, and the code uses both forms, so a rename must change both.
     */
    private class TableName {
        private static final String APP_MESSAGE = "app_message";
        private static final String APP_INFO = "app_info";
        private static final String MY_SEND = "my_send";
        private static final String NOTICE = "notice";
        private static final String ROSTER = "roster";

        private static final String SYSTEM_MESSAGE = "system_msg";
        private static final String COLLECTED_MSG = "collected_msg";
    }

    /**
     * Column names for collected_msg, keyed by the message's msg_id.
     */
    public static class CollectedMsg {
        private static final String TABLE_NAME = "collected_msg";
        private static final String KEY_MSG_ID = "msg_id";
        private static final String KEY_COLLECTE_TIME = "collecte_time";
    }

    /**
     * Column names for app_message; KEY_APP_ID is used on both sides of the app_info join.
     */
    static class AppMessage {
        private static final String TABLE_NAME = "app_message";
        private static final String KEY_MSG_ID = "msg_id";
        private static final String KEY_CUSTOM_APP_MSG_CONTENT = "custom_app_msg_content";
        private static final String KEY_CREATE_TIME = "create_time";
        private static final String KEY_APP_ID = "app_id";
        private static final String KEY_IS_READ = "is_read";
        private static final String KEY_CANCEL = "is_cancel";
    }

    /**
     * app_id here matches app_message's column name, which the join in buildAppMessageQuery
     * depends on.
     */
    public static class AppInfoTable {
        public static final String KEY_APP_ID = "app_id";
        public static final String KEY_APP_INFO = "app_info";
    }

    /**
     * Names for roster; TABLE_NAME equals TableName.ROSTER, and the code uses both.
     */
    public static class UidUserInfoTable {
        public static final String TABLE_NAME = "roster";
        public static final String KEY_UID = "uid";
        public static final String KEY_USER_INFO = "user_info";
    }

    /**
     * Column names for system_msg; the table name itself sits in TableName.SYSTEM_MESSAGE.
     */
    static class SystemMessage {
        private static final String KEY_MSG_ID = "msg_id";
        private static final String KEY_IS_READ = "is_read";
        private static final String KEY_CREATE_TIME = "create_time";

    }

    /**
     * KEY_COLLECTED and KEY_COLLECTED_UPDATE_TIME are columns from before version 8; in this class
     * only the step-5 ALTER and the step-8 migration refer to them.
     */
    static class MySend {
        private static final String KEY_MSG_ID = "msg_id";
        private static final String TABLE_NAME = "my_send";
        private static final String KEY_SCHEDULE_FLAG = "schedule_flag";
        private static final String KEY_REAL_SEND_TIME = "real_send_time";
        private static final String KEY_COLLECTED = "is_collected";
        private static final String KEY_COLLECTED_UPDATE_TIME = "collecte_time";
        private static final String KEY_CREATE_TIME = "create_time";
        private static final String KEY_READ_COUNT = "read_count";
        private static final String KEY_READ_PEOPLE_COUNT = "read_people_count";
        private static final String KEY_CANCEL = "is_cancel";
        private static final String KEY_UNREAD_PEOPLE_COUNT = "unread_people_count";
        private static final String KEY_READ_PEOPLE_UPDATE_TIME = "read_people_update_time";
        private static final String KEY_IS_RECEIPT = "is_receipt";
        private static final String KEY_RECEIPT_COUNT = "receipt_count";
        private static final String KEY_UNRECEIPT_COUNT = "unreceipt_count";
        private static final String KEY_RECEIPT_PEOPLE_UPDATE_TIME = "receipt_people_update_time";
        private static final String KEY_RECEIPT_OPT = "receipt_opt";
        private static final String KEY_NOTICE_REVOKE_INFO = "revoke_info";
        private static final String KEY_IS_OFFICIAL = "is_official";
        private static final String KEY_WHISTLE_MSG_SEND_FLAG = "whistlemsg_send_flag";
    }

    /**
     * KEY_USER_INFO reuses roster's column name; step 6 reads it from old notice rows to fill
     * roster.
     */
    static class Notice {
        static final String TABLE_NAME = "notice";
        private static final String KEY_MSG_ID = "msg_id";
        private static final String KEY_COLLECTED = "is_collected";
        private static final String KEY_COLLECTED_UPDATE_TIME = "collecte_time";
        private static final String KEY_CREATE_TIME = "create_time";
        private static final String KEY_USER_INFO = UidUserInfoTable.KEY_USER_INFO;
        private static final String KEY_MSG_TYPE = "msg_type";
        private static final String KEY_SEND_USER_ID = "send_uid";
        private static final String KEY_IS_READ = "is_read";
        private static final String KEY_READ_COUNT = "read_count";
        private static final String KEY_CANCEL = "is_cancel";
        private static final String KEY_IS_RECEIPT = "is_receipt";
        private static final String KEY_RECEIPT_STATE = "receipt_state";
        private static final String KEY_RECEIPT_OPT = "receipt_opt";
        private static final String KEY_CHECKED_RECEIPT = "checked_receipt";
        private static final String KEY_RECEIPT_NOTE = "receipt_note";
        private static final String KEY_APP_ID = "app_id";
        private static final String KEY_IS_OFFICIAL = "is_official";

    }
}
