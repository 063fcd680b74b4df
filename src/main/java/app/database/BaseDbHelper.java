/*
 * Shares one open SQLiteDatabase among all callers of a SQLiteOpenHelper subclass and closes it
 * only when the last user releases it. getDatabase hands out the cached connection and raises
 * openCount, closeDatabase lowers it and closes at zero, and DbCursor ties one release to a
 * cursor's close. Both methods are synchronized on the helper, so the field and the counter change
 * together.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirarix.baselib.util.SDCardException;

import app.notice.util.AppLogger;

import java.io.File;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
	public SQLiteDatabase database;

	/**
	 * Number of getDatabase calls on the current connection not yet matched by closeDatabase; set
	 * back to 1 whenever a new connection is opened.
	 */
	public int openCount;

	public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, null, version);

	}

	public synchronized void closeDatabase(SQLiteDatabase db) {
		AppLogger.debug("db_log", "closeDatabase   db : " + db);
		// A handle other than the cached one, such as one from before a reopen, is ignored and
		// leaves the count unchanged.
		if (database == db) {
			openCount--;
			AppLogger.debug("db_log",
					"closeDatabase   decrease count to:" + openCount + "   db:"
							+ db);
			if (openCount == 0) {
				AppLogger.debug("db_log",
						"closeDatabase   count is 0, so to close db!  db:" + db);
				database.close();
				database = null;
			}
		}
	}

	public synchronized SQLiteDatabase getDatabase(boolean writable) {
		AppLogger.debug("db_log", "getDatabase   writable:"
				+ writable);
		if (database != null) {
			AppLogger.debug("db_log", "getDatabase   db is not null");
			File file = new File(database.getPath());

			// Reuse needs an open handle, a positive count and the file still on disk; if any is
			// missing, a fresh connection is opened.
			if (database.isOpen() && openCount > 0 && file.exists()) {
				openCount++;
				AppLogger.debug("db_log",
						"getDatabase   db is opened, so return db(" + database
								+ ") and increase the count to " + openCount);
				return database;
			} else {
				AppLogger.debug("db_log",
						"getDatabase   db is closed, so set db is null");
				database = null;
			}

		}
		openCount = 1;
		try {
			// The writable flag is not used; super's method is called directly because this
			// class's own getWritableDatabase override throws.
			database = super.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof SDCardException) {
				throw (SDCardException) e;
			} else {
				// Every open failure reaches the caller as SDCardException, with other exceptions
				// wrapped as its cause.
				throw new SDCardException(e);
			}
		}
		if (database == null) {
			throw new SDCardException();
		}
		AppLogger.debug("db_log",
				"getDatabase   db is null, so return a new db : " + database);
		return database;
	}

	/**
	 * 本函数抛出异常，请使用getDatabase(writable)代替
	 */
	@Override
	public SQLiteDatabase getReadableDatabase() {
		throw new RuntimeException(
				"please use getDatabase(writable) instead of getReadabDatabase()");
	}

	/**
	 * 本函数抛出异常，请使用getDatabase(writable)代替
	 */
	@Override
	public SQLiteDatabase getWritableDatabase() {
		throw new RuntimeException(
				"please use getDatabase(writable) instead of getWritableDatabase()");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Opening a file whose stored version is above the helper's version fails with
		// SDCardException code 1000.
		throw new SDCardException(1000);
	}

	/**
	 * Cursor that, when closed, releases one count on the database it was opened with.
	 */
	public class DbCursor extends CursorWrapper {
		public SQLiteDatabase database;

		public DbCursor(Cursor cursor, SQLiteDatabase database) {
			super(cursor);
			this.database = database;
		}

		@Override
		public void close() {
			super.close();
			closeDatabase(database);
		}
	}
}
