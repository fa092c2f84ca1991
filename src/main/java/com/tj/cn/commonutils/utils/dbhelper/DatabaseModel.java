package com.tj.cn.commonutils.utils.dbhelper;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A model that writes itself to a row and reads itself back from one. The table is named by the
 * subclass's @Table annotation.
 */
public abstract class DatabaseModel {

    /**
     * The column values of this model, keyed by column name.
     */
    public abstract ContentValues getContentValues();

    /**
     * Fills this model from the cursor's current row. The cursor is neither moved nor closed.
     */
    public abstract void fromDdCursor(Cursor cursor);

    /**
     * Text of the named column, or null when the cursor lacks it.
     */
    protected static String getString(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? null : cursor.getString(i);
    }

    /**
     * Integer of the named column, or 0 when the cursor lacks it.
     */
    protected static int getInt(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0 : cursor.getInt(i);
    }

    /**
     * Long of the named column, or 0 when the cursor lacks it.
     */
    protected static long getLong(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0L : cursor.getLong(i);
    }

    /**
     * Float of the named column, or 0 when the cursor lacks it.
     */
    protected static float getFloat(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0f : cursor.getFloat(i);
    }

    /**
     * Double of the named column, or 0 when the cursor lacks it.
     */
    protected static double getDouble(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i < 0 ? 0d : cursor.getDouble(i);
    }
}
