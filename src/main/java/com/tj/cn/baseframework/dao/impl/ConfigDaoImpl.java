/*
 * Data access for config records. Each call forwards to a ConfigDbComponent fetched from the bus
 * as CONFIG_BASE and shared by all instances. Insert and delete pass fixed 0 and 1 arguments, and
 * update fixes the strategy as well. queryCount and queryAll get their results by passing
 * QueryCallback subclasses to query.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.config.ConfigDbComponent;
import com.tj.cn.baseframework.dao.ConfigDao;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class ConfigDaoImpl implements ConfigDao {

    /**
     * Static, so the first constructor does the lookup and later instances reuse it; if the lookup
     * gave null, the next constructor tries again.
     */
    private static ConfigDbComponent db;

    public ConfigDaoImpl(){
        if (db == null) {
            db = (ConfigDbComponent) CanBus.Instance().getDb().getDb("CONFIG_BASE");
        }
    }

    @Override
    public void insert(SqlParam sp, Strategy strategy, InsertCallback callback) {
        db.insert(sp, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sp, int type, int mode, Strategy strategy, InsertAllCallback callback) {
        db.insertAll(sp, type, mode, strategy, callback);
    }

    @Override
    public void delete(SqlParam sp, DeleteCallback callback) {
        db.delete(sp, 0, 1, callback);
    }

    @Override
    public boolean query(SqlParam sp, QueryCallback callback) {
        return db.query(sp,callback);
    }

    @Override
    public int queryCount(SqlParam sp) {
        // Both callback bodies are empty, so no rows become models; the result is whatever count()
        // reports once query has run.
        QueryCallback c1 = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {

            }

            @Override
            protected void queryEmptyReal(String msg) {

            }
        };
        query(sp, c1);
        return c1.count();
    }

    @Override
    public void update(SqlParam sp, UpdateCallback callback) {
        // Update always uses REPLACE; callers cannot choose the strategy.
        db.update(sp, Strategy.REPLACE, 0, 1, callback);
    }

    @Override
    public List<ConfigModel> queryAll(SqlParam sp) {
        final List<ConfigModel> list = new ArrayList<>();
        // Each queryReal call reads one ConfigModel via fromDdCursor and adds it; queryEmptyReal
        // adds nothing, so an empty result gives an empty list.
        query(sp, new QueryCallback() {

            @Override
            protected void queryReal(Cursor cursor) {
                ConfigModel temp = new ConfigModel();
                temp.fromDdCursor(cursor);
                list.add(temp);
            }

            @Override
            protected void queryEmptyReal(String msg) {

            }
        });
        return list;
    }

    public static final String TABLE = "ConfigModel";
}
