package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * A user.
 */
@Table(name = "UserModel")
public class UserModel extends DatabaseModel {

    /**
     * Primary key
     */
    private String UserId;
    private String UserName;
    private String UserPhone;

    public UserModel() {
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    /**
     * Keys are the column names of the UserModel table.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("UserId", UserId);
        values.put("UserName", UserName);
        values.put("UserPhone", UserPhone);
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        UserId = getString(cursor, "UserId");
        UserName = getString(cursor, "UserName");
        UserPhone = getString(cursor, "UserPhone");
    }

}
