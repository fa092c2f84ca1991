/*
 * Implements PilePointDao by forwarding each call to the shared DB_BASE component, turning single
 * writes into the range 0 to 1 and list writes into 0 to list.size(). insertAll and queryAll adapt
 * between model lists and the component's per-index and per-row callbacks.
 */
package com.tj.cn.baseframework.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class PilePointDaoImpl implements PilePointDao {

    /**
     * Static, so all instances share the "DB_BASE" component fetched by the first constructor.
     */
    private static BaseDbComponent db;

    /**
     * The lookup runs only while db is null, so the component cast on the first construction is
     * kept for the life of the class even if the registry later changes.
     */
    public PilePointDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sp, Strategy strategy, InsertCallback callback) {
        // The range 0 to 1 limits the call to one row, matching how insertAll maps each index to
        // list.get(index).
        db.insert(sp, 0, 1, strategy, callback);
    }

    /**
     * One row per point, all in one transaction. A null list inserts nothing.
     */
    @Override
    public void insertAll(SqlParam sp, Strategy strategy, final List<PilePointModel> list) {
        if (list == null) {
            return;
        }
        // Index i maps to list.get(i), so the range 0 to list.size() covers every element; an
        // empty list gives a zero-length range.
        db.insert(sp, 0, list.size(), strategy, new InsertCallback<PilePointModel>() {
            @Override
            public ContentValues insertReal(int index) {
                return list.get(index).getContentValues();
            }
        });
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
     * Updates always use Strategy.REPLACE.
     */
    @Override
    public void update(SqlParam sp, UpdateCallback callback) {
        db.update(sp, Strategy.REPLACE, 0, 1, callback);
    }

    /**
     * One PilePointModel per row. An empty result gives an empty list.
     */
    @Override
    public List<PilePointModel> queryAll(SqlParam sp) {
        final List<PilePointModel> list = new ArrayList<>();
        // Goes through this.query, so the callback fills the local list before the list is
        // returned.
        query(sp, new QueryCallback() {

            @Override
            protected void queryReal(Cursor cursor) {
                // A new model per row, so no two list entries share an instance.
                PilePointModel temp = new PilePointModel();
                temp.fromDdCursor(cursor);
                list.add(temp);
            }

            @Override
            protected void queryEmptyReal(String msg) {

            }
        });
        return list;
    }

    public static final String TABLE = "PilePointModel";
}
