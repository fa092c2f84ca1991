package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a table column. BaseDBHelper reads it to build ContentValues, to fill a model
 * from a cursor and to create the table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /**
     * Column name.
     */
    String fieldName();

    /**
     * SQLite column type.
     */
    FieldType type() default FieldType.TEXT;

    /**
     * True for the primary key column.
     */
    boolean primaryKey() default false;
}
