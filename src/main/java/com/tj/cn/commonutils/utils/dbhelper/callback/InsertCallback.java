package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Supplies the rows of an insert, one call of insertReal per index, and counts the rows that
 * were written. A count of 0 after the insert means nothing was written (a failed statement, a
 * closed or missing database).
 *
 * @param <T> the model the caller inserts; informative only
 */
public abstract class InsertCallback<T> {
    private int count;

    /**
     * Values of the row at this index of the batch.
     */
    public abstract ContentValues insertReal(int index);

    /**
     * Reports one insert attempt: the new row id, or -1 when the row was not written.
     */
    public void inserted(long rowId) {
        if (rowId != -1) {
            count++;
        }
    }

    /**
     * Rows written so far.
     */
    public int count() {
        return count;
    }
}
