/*
 * Declares access to the spray amount per meter rows. query(SqlParam) and queryAll return rows
 * directly. query with a callback and rawQuery, which takes SQL text and its arguments, pass their
 * results to a QueryCallback instead. Inserts and deletes report through their own callbacks, and
 * no update method is declared.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.MeterSprayAmountModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * Spray amount per meter rows (MeterSprayAmountModel).
 */
public interface MeterSprayAmountDao {
    List<MeterSprayAmountModel> query(SqlParam param);

    void query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);

    void rawQuery(String sql, String[] args, QueryCallback callback);

    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sp, int type, int mode, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam sp, DeleteCallback callback);

    List<MeterSprayAmountModel> queryAll(SqlParam sp);
}
