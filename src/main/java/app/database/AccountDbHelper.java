/*
 * Keeps saved login accounts in an "account" table of common.db, whose file location comes from
 * DatabaseContext. Queries return a DbCursor that holds the shared connection until the caller
 * closes it, while updateAccount opens and releases the connection itself. Every open goes through
 * BaseDbHelper's reference count, so each getDatabase must be matched by one release.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.notice.util.AppLogger;

public class AccountDbHelper extends BaseDbHelper {
    private static final String CREATE_DATABASE_COMMAND_ACCOUNT =
            " create table  account("
                    + "_id integer primary key autoincrement, "
                    + "user_name text, "
                    + "password text, "
                    + "auto_save integer, "
                    + "login_index integer, "
                    + "my_info text "
                    + ") ";

    public AccountDbHelper(Context context) {
        // An empty subDir places common.db directly in DatabaseContext's base directory; the
        // version is 2 and onUpgrade does nothing, so an existing version 1 file keeps its schema.
        super(new DatabaseContext(context, ""), "common.db",
                null, 2);

    }

    /**
     * 查询数据
     */
    public Cursor queryByUserName(String userName) {
    	AppLogger.debug("testsql","DBHelper  query userName:"+userName);
        SQLiteDatabase database = getDatabase(false);
        Cursor cursor = database.query("account", null, "user_name=?", new String[]{userName}, null, null, null);
        // The caller owns this cursor, and closing it releases the count taken by getDatabase
        // above.
        return new DbCursor(cursor, database);
    }

    public Cursor queryAll() {
    	AppLogger.debug("testsql","DBHelper  queryAll");
        getDatabase(false);
        SQLiteDatabase database = getDatabase(true);
        // Rows come back newest login first, sorted by login_index descending, so an index of 5 is
        // listed before 3.
        Cursor cursor = database.query("account", null, null, null, null, null, "login_index desc");
        return new DbCursor(cursor, database);
    }

    public int updateAccount(String whereUserName, ContentValues values) {
    	AppLogger.debug("testsql","DBHelper  update");
        SQLiteDatabase database = getDatabase(true);
        int count = database.update("account", values, "user_name=?", new String[]{whereUserName});
        // Released before returning because no cursor holds the connection; the count is 0 when no
        // row has that user name.
        closeDatabase(database);
        return count;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	AppLogger.debug("testsql","DBHelper  oncreate");
        // Runs only when the file has no schema yet.
        db.execSQL(CREATE_DATABASE_COMMAND_ACCOUNT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
