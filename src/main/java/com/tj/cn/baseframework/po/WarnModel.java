/*
 * Stores a warning contact (id, name and phone) as a table row. getContentValues keys the values
 * by field name for writing, and fromDdCursor reads them back by position 0 to 2 in that same
 * order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "WarnModel")
public class WarnModel extends DatabaseModel {
    private String WarnId;
    private String WarnName;
    private String WarnPhone;

    public String getWarnId() {
        return WarnId;
    }

    public void setWarnId(String warnId) {
        WarnId = warnId;
    }

    public String getWarnName() {
        return WarnName;
    }

    public void setWarnName(String warnName) {
        WarnName = warnName;
    }

    public String getWarnPhone() {
        return WarnPhone;
    }

    public void setWarnPhone(String warnPhone) {
        WarnPhone = warnPhone;
    }

    public ContentValues getContentValues() {
        ContentValues map = new ContentValues();
        map.put("WarnId", getWarnId());
        map.put("WarnName", getWarnName());
        map.put("WarnPhone", getWarnPhone());
        return map;
    }

    /**
     * Index-based like getContentValues' order: a cursor whose first three columns are not WarnId,
     * WarnName, WarnPhone fills the wrong fields.
     */
    public void fromDdCursor(Cursor cursor) {
        this.WarnId = cursor.getString(0);
        this.WarnName = cursor.getString(1);
        this.WarnPhone = cursor.getString(2);
    }

    /**
     * A null name gives an empty string instead of the text "null".
     */
    public String toString() {
        return getWarnName() == null ? "" : getWarnName();
    }
}
