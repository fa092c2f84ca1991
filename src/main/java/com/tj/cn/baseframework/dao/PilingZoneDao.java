/*
 * Declares only a single insert and a callback query for pile zone rows; no delete, update or list
 * read is offered.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * Pile zone rows (PilingZoneModel).
 */
public interface PilingZoneDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sp, QueryCallback callback);
}
