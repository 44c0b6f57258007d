/*
 * Keeps one SQLiteOpenHelper and one database file for every subclass instance, held in static
 * fields and guarded by the class lock. Each constructor reuses the helper unless the context it
 * resolves differs from the one the helper was built with, in which case the old helper is closed
 * and replaced. The helper asks the instance that built it for its create or upgrade SQL when the
 * database file is first created or its version goes up.
 */
package com.selvoto.homeresident.fragment_chat.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvoto.homeresident.util.DebugUtil;

/**
 * 数据库基类：所有表共用一个数据库文件和一个 SQLiteOpenHelper。
 * 子类在自己的构造方法里建表（createSql() 用到子类字段，这里的构造方法不能调用它）。
 */
public abstract class BaseSqlite {
    private static final String DB_NAME = "homeresident.db"; //数据库名
    private static final int DB_VERSION = 1;                //数据库版本

    private static DBHelper dbHelper;
    /**
     * The context the current helper was built with, compared by identity to decide whether the
     * helper must be rebuilt.
     */
    private static Context helperContext;

    protected Context context;

    public BaseSqlite(Context context) {
        // Uses the application context when there is one and the passed context otherwise; the
        // result is what gets compared against helperContext.
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        synchronized (BaseSqlite.class) {
            // 应用重新创建后（换了 Context）重新打开数据库
            if (dbHelper == null || helperContext != this.context) {
                if (dbHelper != null) {
                    // The old helper is closed before it is dropped, so its open connection is not
                    // left behind.
                    dbHelper.close();
                }
                // Building the helper does not open the file; onCreate and onUpgrade run later, on
                // the first getWritableDatabase or getReadableDatabase call.
                dbHelper = new DBHelper(this.context, this);
                helperContext = this.context;
            }
        }
    }

    /**
     * 建表语句
     */
    protected abstract String createSql();

    /**
     * 升级语句，可以为 null
     */
    protected abstract String[] upgradeSql();

    /**
     * 可写数据库
     */
    public SQLiteDatabase getWritableSQLiteDatabase() {
        synchronized (BaseSqlite.class) {
            return dbHelper.getWritableDatabase();
        }
    }

    /**
     * 可读数据库
     */
    public SQLiteDatabase getReadableSQLiteDatabase() {
        synchronized (BaseSqlite.class) {
            return dbHelper.getReadableDatabase();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {
        /**
         * The instance whose constructor built this helper; only its createSql and upgradeSql are
         * run.
         */
        private final BaseSqlite owner;

        DBHelper(Context context, BaseSqlite owner) {
            super(context, DB_NAME, null, DB_VERSION);
            this.owner = owner;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // 首次打开时（子类构造完成后）建表
            String sql = owner.createSql();
            if (sql != null) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            String[] sqls = owner.upgradeSql();
            // Null means there are no upgrade steps.
            if (sqls == null) {
                return;
            }
            for (String sql : sqls) {
                // Each statement runs on its own, so one that fails is logged and the rest still
                // run.
                try {
                    db.execSQL(sql);
                } catch (Exception e) {
                    DebugUtil.printException(e);
                }
            }
        }
    }
}
