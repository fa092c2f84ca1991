package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * Receives the rows of a query one by one (queryReal, with the cursor on the row) or, when no
 * row comes back, a single queryEmptyReal with the reason: an empty result or the error that
 * stopped the query.
 */
public abstract class QueryCallback {
    private int count;

    /**
     * Called for each row; the cursor is positioned on it and must not be moved or closed.
     */
    protected abstract void queryReal(Cursor cursor);

    /**
     * Called once when the query gave no row; msg says why.
     */
    protected abstract void queryEmptyReal(String msg);

    /**
     * Counts the row and hands it to queryReal.
     */
    public void query(Cursor cursor) {
        count++;
        queryReal(cursor);
    }

    /**
     * Hands the reason for an empty result to queryEmptyReal.
     */
    public void queryEmpty(String msg) {
        queryEmptyReal(msg);
    }

    /**
     * Rows delivered so far.
     */
    public int count() {
        return count;
    }
}
