package com.tj.cn.commonutils.utils.dbhelper.db;

/**
 * SQLite storage types a Column can declare.
 */
public enum FieldType {
    TEXT,
    INTEGER,
    REAL
}
