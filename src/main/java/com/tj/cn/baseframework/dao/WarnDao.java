/*
 * Declares insert, delete, callback query and count over WarnModel rows, the same four operations
 * WarnInfoDao declares, each driven by a SqlParam.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Warning contact rows (WarnModel).
 */
public interface WarnDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    void delete(SqlParam sp, DeleteCallback callback);

    /**
     * Rows come back only through the callback; no list form is declared.
     */
    boolean query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);
}
