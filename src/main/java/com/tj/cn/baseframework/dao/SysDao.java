/*
 * Declares a single insert, a callback query and a count over SysModel rows; no update or delete
 * is declared.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Rows of the current login/project parameters (SysModel).
 */
public interface SysDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);
}
