/*
 * Declares access to the settings rows of the configuration database, with each operation driven
 * by a SqlParam. insert, insertAll, delete and update report through the dbhelper callbacks.
 * queryCount and queryAll return their result directly, and query takes a callback and also
 * returns a boolean.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * Settings rows (ConfigModel) of the configuration database.
 */
public interface ConfigDao {
    void insert(SqlParam sp, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sp, int type, int mode, Strategy strategy, InsertAllCallback callback);

    void delete(SqlParam sp, DeleteCallback callback);

    boolean query(SqlParam sp, QueryCallback callback);

    int queryCount(SqlParam sp);

    void update(SqlParam sp, UpdateCallback callback);

    List<ConfigModel> queryAll(SqlParam sp);
}
