/*
 * Shares one writable SQLite connection among callers by reference counting. getDatabase returns
 * the same handle and increments count; query cursors wrapped in QueryCursor decrement it on
 * close, and the handle closes when the count reaches zero. The standard getReadableDatabase and
 * getWritableDatabase overrides throw, so every access goes through the count, and failures to
 * open surface as SDCardException.
 */
package com.prirarix.calendar.model;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public abstract class BaseDBHelper extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    public int count;

    /**
     * The factory argument is not used; null is always passed, so the default cursor factory
     * applies.
     */
    public BaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    /**
     * 获取可写数据库，每次调用引用计数加一，<br>
     * 引用计数在QueryCursor关闭时减一
     *
     * @return 成功的话会返回数据库对象
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (db != null) {
            File file = new File(db.getPath());
            // A cached handle is reused only if it is open, still counted and its file still
            // exists; otherwise it is dropped and a new one opened with count reset to 1, so
            // deleting the file while count is 2 yields a fresh handle with count 1.
            boolean open = db.isOpen() && count > 0 && file.exists();
            if (open) {
                ++count;
                return db;
            } else {
                db = null;
            }
        }
        count = 1;
        try {
            // Calls the superclass method because this class's own getWritableDatabase override
            // throws.
            db = super.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // An SDCardException is rethrown as is; any other failure is wrapped in one, so
            // callers only need to handle that type.
            if (e instanceof SDCardException) {
                throw e;
            }
            throw new SDCardException(e);
        }
        if (db == null) {
            throw new SDCardException();
        }
        return db;
    }

    /**
     * 此方法抛出RuntimeException异常，使用getDatabase替代
     */
    @Override
    public SQLiteDatabase getReadableDatabase() {
        throw new RuntimeException("please use getDatabase(writable) instead of getReadabDatabase()");
    }

    /**
     * 此方法抛出RuntimeException异常, 可以使用getDatabase替代
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        throw new RuntimeException("please use getDatabase(writable) instead of getWritableDatabase()");
    }

    /**
     * 不允许数据库降级
     *
     * @param db         数据库
     * @param oldVersion 旧版本
     * @param newVersion 新版本
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Opening a file whose stored version is above this helper's version throws
        // SDCardException with argument 1000 instead of downgrading.
        throw new SDCardException(1000);
    }

    /**
     * 用于对query的cursor进行包装，当cursor被关闭的时候，释放对db的引用，<br>
     * 当db引用为0的时候，关闭db
     */
    public class QueryCursor extends CursorWrapper {
        public SQLiteDatabase db;

        public QueryCursor(Cursor cursor, SQLiteDatabase db) {
            super(cursor);
            this.db = db;
        }

        @Override
        public void close() {
            super.close();
            releaseDatabase(db);
        }
    }

    private synchronized void releaseDatabase(SQLiteDatabase db) {
        // Only a cursor holding the current handle changes count; when the last one closes (count
        // 1 to 0) the handle is closed and cleared, so the next getDatabase opens a new one.
        if (this.db == db && --count == 0) {
            this.db.close();
            this.db = null;
        }
    }
}
