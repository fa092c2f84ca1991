/*
 * Implements PilingProcessDao by forwarding to the shared DB_BASE component: single insert and
 * delete use the range 0 to 1, the batch insert passes its range straight through, and queryAll
 * collects one model per row into a new list.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class PilingProcessDaoImpl implements PilingProcessDao {

    /**
     * Static, so all instances share the "DB_BASE" component fetched by the first constructor.
     */
    private static BaseDbComponent db;

    /**
     * The lookup runs only while db is null, so every later instance reuses the component cast by
     * the first.
     */
    public PilingProcessDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sp, Strategy strategy, InsertCallback callback) {
        db.insert(sp, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sp, int type, int mode, Strategy strategy, InsertAllCallback callback) {
        // No check on type or mode here; the component receives them as given.
        db.insertAll(sp, type, mode, strategy, callback);
    }

    @Override
    public void delete(SqlParam sp, DeleteCallback callback) {
        db.delete(sp, 0, 1, callback);
    }

    /**
     * One PilingProcessModel per row, read by position, so the query must select every column
     * in table order. An empty result gives an empty list.
     */
    @Override
    public List<PilingProcessModel> queryAll(SqlParam sp) {
        final List<PilingProcessModel> list = new ArrayList<>();
        // Calls db.query directly, since this interface declares no query method to route through.
        db.query(sp, new QueryCallback() {

            @Override
            protected void queryReal(Cursor cursor) {
                // A new model per row, so no two list entries share an instance.
                PilingProcessModel temp = new PilingProcessModel();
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
     * Table name string for this DAO, equal to the model class name.
     */
    public static final String TABLE = "PilingProcessModel";
}
