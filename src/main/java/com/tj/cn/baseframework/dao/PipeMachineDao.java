/*
 * Declares a callback query, a single insert, a delete and a list read for PipeMachine rows, each
 * taking the SqlParam that describes the statement.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * Pile machine rows (PipeMachine).
 */
public interface PipeMachineDao {
    /**
     * Rows reach the caller only through the callback; the boolean is the only direct result.
     */
    boolean query(SqlParam sp, QueryCallback callback);

    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    void delete(SqlParam sp, DeleteCallback callback);

    List<PipeMachine> queryAll(SqlParam sp);
}
