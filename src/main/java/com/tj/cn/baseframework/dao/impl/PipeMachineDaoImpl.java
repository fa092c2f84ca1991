/*
 * Data access for pipe machine records, forwarding queries, inserts and deletes to a
 * BaseDbComponent fetched from the bus as DB_BASE. queryAll turns each cursor row delivered to its
 * callback into a PipeMachine and returns the collected list.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.baseframework.po.PipeMachine;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class PipeMachineDaoImpl implements PipeMachineDao {

    /**
     * Static and shared, so the lookup runs only while it is still null.
     */
    private static BaseDbComponent db;

    public PipeMachineDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam sp, QueryCallback callback) {
        return db.query(sp, callback);
    }

    @Override
    public void insert(SqlParam sp, Strategy strategy, InsertCallback callback) {
        // Insert and delete pass the fixed 0 and 1 arguments to the database component.
        db.insert(sp, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sp, DeleteCallback callback) {
        db.delete(sp, 0, 1, callback);
    }

    @Override
    public List<PipeMachine> queryAll(SqlParam sp) {
        final List<PipeMachine> list = new ArrayList<>();
        // Rows are added in queryReal; queryEmptyReal does nothing, so no matching rows gives an
        // empty list.
        query(sp, new QueryCallback() {

            @Override
            protected void queryReal(Cursor cursor) {
                PipeMachine temp = new PipeMachine();
                temp.fromDdCursor(cursor);
                list.add(temp);
            }

            @Override
            protected void queryEmptyReal(String msg) {

            }
        });
        return list;
    }

    /**
     * The table is named Machine, not after the model class.
     */
    public static final String TABLE = "Machine";
}
