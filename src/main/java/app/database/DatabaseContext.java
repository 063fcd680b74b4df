/*
 * Makes SQLiteOpenHelper keep its database files under the app's external "local" files directory
 * plus a subdirectory, instead of the default database folder. getDatabasePath builds that path,
 * creating the folders and an empty file, and both openOrCreateDatabase overloads open whatever it
 * returns.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.prirarix.baselib.BaseApplication;

import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.util2.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {

    // 数据库文件要设置的存储路径
    public String subDir = null;

    // 数据库文件要设置的存储路径
    public String baseDir = null;

    public DatabaseContext(Context context, String subDir) {
        super(context);
        File fileSdRoot = BaseApplication.instance.getExternalFilesDir("local");
        if (null != fileSdRoot) {
            this.baseDir = fileSdRoot.getAbsolutePath();
        } else {
            // When no external directory is available, baseDir is empty and paths start from
            // subDir alone.
            baseDir = "";
        }
        this.subDir = subDir;
    }

    @Override
    public File getDatabasePath(String name) {
        if (!StorageUtils.isStorageAvailable()) {
            AppLogger.error("SD卡管理：", "SD卡不存在，请加载SD卡");
            // No file is returned while storage is unavailable.
            return null;
        }
        String dir = baseDir + subDir;
        // The path joins dir, a slash and the name, for example "<baseDir>" plus "/common.db" when
        // subDir is empty.
        String filepath = TextHelper.concatThreeStrings(dir, "/", name);
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(filepath);
        boolean success = false;

        if (!file.exists()) {
            try {
                // An empty file is created ahead of the open; if creation fails or throws, null is
                // returned.
                success = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            success = true;
        }
        if (success) {
            return file;
        } else {
            return null;
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // The mode and factory arguments are dropped, and the database always opens with no cursor
        // factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler is dropped as well, so this overload behaves exactly like the one
        // above.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
