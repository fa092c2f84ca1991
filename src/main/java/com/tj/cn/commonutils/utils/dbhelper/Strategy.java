package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * What an insert or update does when it meets a constraint conflict (primary key, UNIQUE).
 */
public enum Strategy {
    /**
     * No conflict clause: the statement fails on a conflict.
     */
    NULL(SQLiteDatabase.CONFLICT_NONE, ""),
    /**
     * The conflicting row is deleted and the new row written.
     */
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE, "OR REPLACE "),
    /**
     * The new row is skipped and the existing one kept.
     */
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE, "OR IGNORE ");

    private final int conflict;
    private final String clause;

    Strategy(int conflict, String clause) {
        this.conflict = conflict;
        this.clause = clause;
    }

    /**
     * The SQLiteDatabase.CONFLICT_* value for insertWithOnConflict/updateWithOnConflict.
     */
    public int conflict() {
        return conflict;
    }

    /**
     * The clause put after INSERT in a compiled statement, e.g. "OR REPLACE ".
     */
    public String clause() {
        return clause;
    }
}
