/*
 * Implements SysDao by forwarding a single insert, with the range 0 to 1, a callback query and a
 * count to the shared DB_BASE component; results come back unchanged.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SysDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class SysDaoImpl implements SysDao {

    /**
     * Static, so all instances share the "DB_BASE" component fetched by the first constructor.
     */
    private static BaseDbComponent db;

    /**
     * Looks up DB_BASE only while db is null, so every instance after the first reuses that
     * component.
     */
    public SysDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sp, Strategy strategy, InsertCallback callback) {
        db.insert(sp, 0, 1, strategy, callback);
    }

    @Override
    public boolean query(SqlParam sp, QueryCallback callback) {
        return db.query(sp, callback);
    }

    @Override
    public int queryCount(SqlParam sp) {
        return db.queryCount(sp);
    }

    /**
     * Table name string for SysModel rows.
     */
    public static final String TABLE = "SysModel";
}
