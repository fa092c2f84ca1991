/*
 * Declares insert, callback query, count, update and list read for ResultModel rows, the same set
 * PilePointDao offers except its list insert.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Pile result rows (ResultModel).
 */
public interface ResultDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);

    /**
     * Takes no Strategy; the implementation chooses it.
     */
    void update(SqlParam sp, UpdateCallback callback);

    List<ResultModel> queryAll(SqlParam sp);
}
