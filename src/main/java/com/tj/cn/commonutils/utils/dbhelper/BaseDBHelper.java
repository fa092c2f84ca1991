package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;
import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the statements described by a SqlParam against an open SQLiteDatabase and reports each
 * outcome to its callback, and maps @Column-annotated models to rows and back. Values always go
 * to SQLite as bound arguments. A null or closed database is reported as a failure to the
 * callback, never thrown.
 */
public class BaseDBHelper {
    private static final String TAG = "BaseDBHelper";
    private static final String NOT_OPEN = "database is not open";
    private static final String NO_DATA = "no data";

    private static volatile BaseDBHelper instance;

    private BaseDBHelper() {
    }

    public static BaseDBHelper getIntance() {
        if (instance == null) {
            synchronized (BaseDBHelper.class) {
                if (instance == null) {
                    instance = new BaseDBHelper();
                }
            }
        }
        return instance;
    }

    private static boolean isOpen(SQLiteDatabase db) {
        return db != null && db.isOpen();
    }

    // ------------------------------------------------------------------ statements

    /**
     * Inserts the rows insertReal gives for the indexes start to end - 1, each with the conflict
     * strategy; more than one row runs in a single transaction.
     */
    public void insert(SQLiteDatabase db, SqlParam sp, int start, int end, Strategy strategy, InsertCallback callback) {
        if (!isOpen(db)) {
            Log.e(TAG, "insert " + sp.table() + ": " + NOT_OPEN);
            callback.inserted(-1);
            return;
        }
        boolean batch = end - start > 1;
        try {
            if (batch) db.beginTransaction();
            for (int i = start; i < end; i++) {
                long id;
                try {
                    id = db.insertWithOnConflict(sp.table(), null, callback.insertReal(i), strategy.conflict());
                } catch (RuntimeException e) {
                    Log.e(TAG, "insert " + sp.table() + ": " + e.getMessage());
                    id = -1;
                }
                callback.inserted(id);
            }
            if (batch) db.setTransactionSuccessful();
        } finally {
            if (batch) db.endTransaction();
        }
    }

    /**
     * Compiles one INSERT for the columns of sp (all table columns when it names none) and
     * executes it for the indexes start to end - 1, each bound by insertAllReal, in one
     * transaction. Any failure rolls the whole batch back.
     */
    public void insertAll(SQLiteDatabase db, SqlParam sp, int start, int end, Strategy strategy, InsertAllCallback callback) {
        if (!isOpen(db)) {
            Log.e(TAG, "insertAll " + sp.table() + ": " + NOT_OPEN);
            callback.rolledBack();
            return;
        }
        SQLiteStatement statement = null;
        db.beginTransaction();
        try {
            String[] columns = sp.columns() != null ? sp.columns() : tableColumns(db, sp.table());
            StringBuilder sql = new StringBuilder("INSERT ").append(strategy.clause())
                    .append("INTO [").append(sp.table()).append("] (");
            StringBuilder marks = new StringBuilder();
            for (int c = 0; c < columns.length; c++) {
                if (c > 0) {
                    sql.append(',');
                    marks.append(',');
                }
                sql.append('[').append(columns[c]).append(']');
                marks.append('?');
            }
            sql.append(") VALUES (").append(marks).append(')');
            statement = db.compileStatement(sql.toString());
            for (int i = start; i < end; i++) {
                statement.clearBindings();
                callback.inserted(callback.insertAllReal(statement, i).executeInsert());
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            Log.e(TAG, "insertAll " + sp.table() + ": " + e.getMessage());
            callback.rolledBack();
        } finally {
            if (statement != null) statement.close();
            db.endTransaction();
        }
    }

    /**
     * Updates the rows the selection of sp matches with the values updateReal gives, once for
     * each index start to end - 1.
     */
    public void update(SQLiteDatabase db, SqlParam sp, Strategy strategy, int start, int end, UpdateCallback callback) {
        if (!isOpen(db)) {
            Log.e(TAG, "update " + sp.table() + ": " + NOT_OPEN);
            callback.updated(0);
            return;
        }
        for (int i = start; i < end; i++) {
            int rows;
            try {
                rows = db.updateWithOnConflict(sp.table(), callback.updateReal(i), sp.selection(), sp.value(), strategy.conflict());
            } catch (RuntimeException e) {
                Log.e(TAG, "update " + sp.table() + ": " + e.getMessage());
                rows = 0;
            }
            callback.updated(rows);
        }
    }

    /**
     * Deletes the rows the selection of sp matches (every row without one), once for each index
     * start to end - 1, and reports each statement to the callback.
     */
    public void delete(SQLiteDatabase db, SqlParam sp, int start, int end, DeleteCallback callback) {
        for (int i = start; i < end; i++) {
            if (!isOpen(db)) {
                Log.e(TAG, "delete " + sp.table() + ": " + NOT_OPEN);
                callback.delete(false, 0);
                continue;
            }
            try {
                callback.delete(true, db.delete(sp.table(), sp.selection(), sp.value()));
            } catch (RuntimeException e) {
                Log.e(TAG, "delete " + sp.table() + ": " + e.getMessage());
                callback.delete(false, 0);
            }
        }
    }

    /**
     * Runs the query of sp and hands each row to the callback. Returns true when at least one
     * row came back; otherwise queryEmptyReal gets the reason.
     */
    public boolean query(SQLiteDatabase db, SqlParam sp, QueryCallback callback) {
        if (!isOpen(db)) {
            callback.queryEmpty(NOT_OPEN);
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(sp.table(), sp.columns(), sp.selection(), sp.value(),
                    sp.groupBy(), sp.having(), sp.orderBy(), sp.limit());
            return deliver(cursor, callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + sp.table() + ": " + e.getMessage());
            callback.queryEmpty(String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Runs the given SQL with its arguments and hands each row to the callback. Returns true
     * when at least one row came back.
     */
    public boolean rawQuery(SQLiteDatabase db, String sql, String[] args, QueryCallback callback) {
        if (!isOpen(db)) {
            callback.queryEmpty(NOT_OPEN);
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, args);
            return deliver(cursor, callback);
        } catch (RuntimeException e) {
            Log.e(TAG, "rawQuery: " + e.getMessage());
            callback.queryEmpty(String.valueOf(e.getMessage()));
            return false;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static boolean deliver(Cursor cursor, QueryCallback callback) {
        boolean any = false;
        while (cursor.moveToNext()) {
            any = true;
            callback.query(cursor);
        }
        if (!any) {
            callback.queryEmpty(NO_DATA);
        }
        return any;
    }

    /**
     * Number of rows the selection of sp matches (limit and order are not applied); 0 when the
     * database is not open or the count fails.
     */
    public int queryCount(SQLiteDatabase db, SqlParam sp) {
        if (!isOpen(db)) {
            return 0;
        }
        try {
            return (int) DatabaseUtils.queryNumEntries(db, sp.table(), sp.selection(), sp.value());
        } catch (RuntimeException e) {
            Log.e(TAG, "queryCount " + sp.table() + ": " + e.getMessage());
            return 0;
        }
    }

    /**
     * Reads every matching row into a new model of the given class through its fromDdCursor.
     * An error ends the list where it happened.
     */
    public <T extends DatabaseModel> List<T> query(SQLiteDatabase db, String table, String selection, String[] args,
                                                   String groupBy, String having, String orderBy, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (!isOpen(db)) {
            return list;
        }
        Cursor cursor = null;
        try {
            cursor = db.query(table, null, selection, args, groupBy, having, orderBy);
            while (cursor.moveToNext()) {
                T model = clazz.getDeclaredConstructor().newInstance();
                model.fromDdCursor(cursor);
                list.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "query " + table + ": " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Column names of a table in their table order.
     */
    private static String[] tableColumns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info([" + table + "])", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                names.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        if (names.isEmpty()) {
            throw new IllegalStateException("no such table: " + table);
        }
        return names.toArray(new String[0]);
    }

    // ------------------------------------------------------------------ model mapping

    /**
     * Creates the table of a model class if it is missing. Columns come from the @Column fields;
     * a class with none uses its instance fields (String as TEXT, whole numbers and booleans as
     * INTEGER, float and double as REAL) in declaration order, named as the fields.
     */
    public void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder cols = new StringBuilder();
        List<String> keys = new ArrayList<>();
        List<Field> annotated = columnFields(clazz);
        if (!annotated.isEmpty()) {
            for (Field f : annotated) {
                Column c = f.getAnnotation(Column.class);
                append(cols, c.fieldName(), c.type());
                if (c.primaryKey()) keys.add(c.fieldName());
            }
        } else {
            for (Field f : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                FieldType type = typeOf(f.getType());
                if (type != null) append(cols, f.getName(), type);
            }
        }
        if (cols.length() == 0) {
            return;
        }
        if (keys.size() == 1) {
            int at = cols.indexOf("[" + keys.get(0) + "] ");
            int end = cols.indexOf(",", at);
            cols.insert(end < 0 ? cols.length() : end, " PRIMARY KEY NOT NULL");
        } else if (keys.size() > 1) {
            cols.append(",PRIMARY KEY(").append(android.text.TextUtils.join(",", keys)).append(')');
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + SqlParam.tableOf(clazz) + "] (" + cols + ")");
    }

    private static void append(StringBuilder cols, String name, FieldType type) {
        if (cols.length() > 0) cols.append(',');
        cols.append('[').append(name).append("] ").append(type.name());
    }

    private static FieldType typeOf(Class<?> t) {
        if (t == String.class) return FieldType.TEXT;
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return FieldType.INTEGER;
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return FieldType.REAL;
        return null;
    }

    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> list = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(Column.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * The values of the @Column fields of a model, keyed by their column names.
     */
    public ContentValues translateContentValues(Object model) {
        ContentValues values = new ContentValues();
        for (Field f : columnFields(model.getClass())) {
            String name = f.getAnnotation(Column.class).fieldName();
            try {
                Object v = f.get(model);
                if (v == null) values.putNull(name);
                else if (v instanceof String) values.put(name, (String) v);
                else if (v instanceof Integer) values.put(name, (Integer) v);
                else if (v instanceof Long) values.put(name, (Long) v);
                else if (v instanceof Short) values.put(name, (Short) v);
                else if (v instanceof Byte) values.put(name, (Byte) v);
                else if (v instanceof Float) values.put(name, (Float) v);
                else if (v instanceof Double) values.put(name, (Double) v);
                else if (v instanceof Boolean) values.put(name, (Boolean) v);
                else values.put(name, v.toString());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "translateContentValues " + name + ": " + e.getMessage());
            }
        }
        return values;
    }

    /**
     * A new model of the given class filled from the cursor's current row through its @Column
     * fields; columns the cursor lacks leave their fields at the default. Null when the class
     * cannot be created.
     */
    public Object cursorfromModel(Cursor cursor, Class<?> clazz) {
        Object model;
        try {
            model = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            Log.e(TAG, "cursorfromModel " + clazz.getName() + ": " + e.getMessage());
            return null;
        }
        for (Field f : columnFields(clazz)) {
            int i = cursor.getColumnIndex(f.getAnnotation(Column.class).fieldName());
            if (i < 0) continue;
            Class<?> t = f.getType();
            try {
                if (t == String.class) f.set(model, cursor.getString(i));
                else if (cursor.isNull(i) && !t.isPrimitive()) f.set(model, null);
                else if (t == int.class || t == Integer.class) f.set(model, cursor.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, cursor.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, cursor.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) cursor.getInt(i));
                else if (t == float.class || t == Float.class) f.set(model, cursor.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, cursor.getDouble(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, cursor.getInt(i) != 0);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cursorfromModel " + f.getName() + ": " + e.getMessage());
            }
        }
        return model;
    }
}
