/*
 * Declares insert, range insert, delete and list query for piling process rows; unlike every other
 * DAO here it has no callback query, so reads go through queryAll.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * Piling process samples (PilingProcessModel).
 */
public interface PilingProcessDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    /**
     * Batch insert of the indexes type to mode - 1, bound by the callback.
     */
    void insertAll(SqlParam sp, int type, int mode, Strategy strategy, InsertAllCallback callback);

    /**
     * PilingProcessDaoImpl deletes with the range 0 to 1 and hands the callback to the component
     * unchanged.
     */
    void delete(SqlParam sp, DeleteCallback callback);

    List<PilingProcessModel> queryAll(SqlParam sp);
}
