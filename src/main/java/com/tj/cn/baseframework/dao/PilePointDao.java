/*
 * Declares the storage operations on pile points: single and list inserts, callback and list
 * queries, a count and an update, each driven by a SqlParam, with a Strategy on inserts.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Pile point rows (PilePointModel).
 */
public interface PilePointDao {
    /**
     * PilePointDaoImpl passes the range 0 to 1 here, so one call writes the single row the
     * callback supplies.
     */
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    /**
     * Inserts every point of the list with the given strategy.
     */
    void insertAll(SqlParam sp, Strategy strategy, List<PilePointModel> list);

    boolean query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);

    void update(SqlParam sp, UpdateCallback callback);

    List<PilePointModel> queryAll(SqlParam sp);
}
