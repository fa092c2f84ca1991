package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * Binds the rows of a batch insert into one compiled statement, one call of insertAllReal per
 * index, and counts the rows that were written. Bind positions start at 1 and follow the columns
 * of the SqlParam (all table columns when it names none).
 */
public abstract class InsertAllCallback {
    private int count;

    /**
     * Binds the row at this index into the statement and returns the statement to execute.
     */
    public abstract SQLiteStatement insertAllReal(SQLiteStatement sqLiteStatement, int index);

    /**
     * Reports one insert attempt: the new row id, or -1 when the row was not written.
     */
    public void inserted(long rowId) {
        if (rowId != -1) {
            count++;
        }
    }

    /**
     * Rows written so far. A batch that failed is rolled back and reports 0.
     */
    public int count() {
        return count;
    }

    /**
     * Clears the count when a batch is rolled back.
     */
    public void rolledBack() {
        count = 0;
    }
}
