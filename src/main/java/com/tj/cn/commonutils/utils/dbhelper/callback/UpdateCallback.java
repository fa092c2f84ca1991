package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * Supplies the new values of an update, one call of updateReal per index, and counts the rows
 * that were changed. A count of 0 means no row matched or the update failed.
 */
public abstract class UpdateCallback {
    private int count;

    /**
     * New values for the rows the selection matches.
     */
    public abstract ContentValues updateReal(int index);

    /**
     * Reports one update: the number of rows changed, 0 when none matched or it failed.
     */
    public void updated(int rows) {
        if (rows > 0) {
            count += rows;
        }
    }

    /**
     * Rows changed so far.
     */
    public int count() {
        return count;
    }
}
