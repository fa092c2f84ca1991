/*
 * Data access for meter spray amount records. Every call forwards to a BaseDbComponent fetched
 * from the bus as DB_BASE and kept in a static field. There are two read paths: query(SqlParam)
 * lets the database build MeterSprayAmountModel objects from the class, while queryAll builds them
 * itself from cursor callbacks. Counting and raw SQL are passed straight to the database
 * component.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.MeterSprayAmountDao;
import com.tj.cn.baseframework.po.MeterSprayAmountModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class MeterSprayAmountDaoImpl implements MeterSprayAmountDao {

    /**
     * Shared by all instances; the first constructor call that finds it null does the lookup.
     */
    private static BaseDbComponent db;

    public MeterSprayAmountDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<MeterSprayAmountModel> query(SqlParam param) {
        // The table is fixed to TABLE; from param only the selection, values, group by, having and
        // order by parts are used.
        return db.query(TABLE, param.selection(), param.value(),
                param.groupBy(), param.having(), param.orderBy(),
                MeterSprayAmountModel.class);
    }

    @Override
    public void query(SqlParam sp, QueryCallback callback) {
        db.query(sp, callback);
    }

    @Override
    public int queryCount(SqlParam sp) {
        // Unlike the config DAO, the count comes from the database component directly, with no
        // callback.
        return db.queryCount(sp);
    }

    @Override
    public void rawQuery(String sql, String[] args, QueryCallback callback) {
        // The SQL and its bind arguments go to the database as given, and the callback receives
        // the result.
        db.rawQuery(sql, args, callback);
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
    public List<MeterSprayAmountModel> queryAll(SqlParam sp) {
        final List<MeterSprayAmountModel> list = new ArrayList<>();
        // Each row reaching queryReal becomes one model via fromDdCursor; an empty result leaves
        // the list empty.
        query(sp, new QueryCallback() {

            @Override
            protected void queryReal(Cursor cursor) {
                MeterSprayAmountModel temp = new MeterSprayAmountModel();
                temp.fromDdCursor(cursor);
                list.add(temp);
            }

            @Override
            protected void queryEmptyReal(String msg) {

            }
        });
        return list;
    }

    public static final String TABLE = "MeterSprayAmountModel";
}
