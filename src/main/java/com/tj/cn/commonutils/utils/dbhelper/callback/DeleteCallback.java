package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * Receives the outcome of a delete and counts the deleted rows.
 */
public abstract class DeleteCallback {
    private int count;

    /**
     * Called once per delete statement.
     *
     * @param success false when the statement could not run (closed or missing database, SQL error)
     * @param count   rows deleted by this statement
     */
    public abstract void deleteReal(boolean success, int count);

    /**
     * Records the outcome and passes it on to deleteReal.
     */
    public void delete(boolean success, int rows) {
        if (success && rows > 0) {
            count += rows;
        }
        deleteReal(success, rows);
    }

    /**
     * Rows deleted so far.
     */
    public int count() {
        return count;
    }
}
