package com.tj.cn.baseframework.bus.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One SQLite database file, dbPath/key.db, registered on the DB node under its key. openDatabase
 * opens (or creates) the file and lets the subclass create its tables; the statement methods run
 * through BaseDBHelper and report to their callbacks, also while the database is closed.
 */
public abstract class DbComponent {
    private static final String TAG = "DbComponent";

    protected final String type;
    protected final String dbPath;
    protected final String key;
    protected volatile SQLiteDatabase mDatebase;
    /**
     * Model classes whose table has already been ensured in this database.
     */
    private final Set<Class<?>> ensured = ConcurrentHashMap.newKeySet();

    public DbComponent(String type, String dbPath, String key) {
        this.type = type;
        this.dbPath = dbPath;
        this.key = key;
    }

    /**
     * Creates the component's own tables; called after each open.
     */
    public abstract void createBaseTable();

    public String getKey() {
        return key;
    }

    /**
     * The open database, or null while closed.
     */
    public SQLiteDatabase getDb() {
        return mDatebase;
    }

    /**
     * Opens or creates dbPath/key.db (creating dbPath when missing) and its tables. A failure is
     * logged and leaves the component closed.
     */
    public synchronized void openDatabase() {
        if (mDatebase != null && mDatebase.isOpen()) {
            return;
        }
        try {
            File dir = new File(dbPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mDatebase = SQLiteDatabase.openOrCreateDatabase(new File(dir, key + ".db"), null);
            ensured.clear();
            createBaseTable();
        } catch (RuntimeException e) {
            Log.e(TAG, "openDatabase " + key + ": " + e.getMessage());
            mDatebase = null;
        }
    }

    public synchronized void closeDatabase() {
        if (mDatebase != null) {
            mDatebase.close();
            mDatebase = null;
        }
    }

    /**
     * Runs a statement without values (DDL); a failure is logged.
     */
    protected void execSQL(String sql) {
        try {
            mDatebase.execSQL(sql);
        } catch (RuntimeException e) {
            Log.e(TAG, "execSQL " + key + ": " + e.getMessage());
        }
    }

    /**
     * Creates the table of the param's model class from its annotations if it is missing.
     */
    private void ensureTable(SqlParam sp) {
        Class<?> model = sp.model();
        SQLiteDatabase db = mDatebase;
        if (model == null || db == null || !db.isOpen() || ensured.contains(model)) {
            return;
        }
        try {
            BaseDBHelper.getIntance().createTable(db, model);
            ensured.add(model);
        } catch (RuntimeException e) {
            Log.e(TAG, "createTable " + sp.table() + ": " + e.getMessage());
        }
    }

    public void insert(SqlParam sp, int start, int end, Strategy strategy, InsertCallback callback) {
        ensureTable(sp);
        BaseDBHelper.getIntance().insert(mDatebase, sp, start, end, strategy, callback);
    }

    public void insertAll(SqlParam sp, int start, int end, Strategy strategy, InsertAllCallback callback) {
        ensureTable(sp);
        BaseDBHelper.getIntance().insertAll(mDatebase, sp, start, end, strategy, callback);
    }

    public void update(SqlParam sp, Strategy strategy, int start, int end, UpdateCallback callback) {
        ensureTable(sp);
        BaseDBHelper.getIntance().update(mDatebase, sp, strategy, start, end, callback);
    }

    public void delete(SqlParam sp, int start, int end, DeleteCallback callback) {
        ensureTable(sp);
        BaseDBHelper.getIntance().delete(mDatebase, sp, start, end, callback);
    }

    public boolean query(SqlParam sp, QueryCallback callback) {
        ensureTable(sp);
        return BaseDBHelper.getIntance().query(mDatebase, sp, callback);
    }

    public int queryCount(SqlParam sp) {
        ensureTable(sp);
        return BaseDBHelper.getIntance().queryCount(mDatebase, sp);
    }

    public boolean rawQuery(String sql, String[] args, QueryCallback callback) {
        return BaseDBHelper.getIntance().rawQuery(mDatebase, sql, args, callback);
    }

    public <T extends DatabaseModel> List<T> query(String table, String selection, String[] args, String groupBy,
                                                   String having, String orderBy, Class<T> clazz) {
        return BaseDBHelper.getIntance().query(mDatebase, table, selection, args, groupBy, having, orderBy, clazz);
    }
}
