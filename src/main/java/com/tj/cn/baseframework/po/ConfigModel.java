/*
 * Holds one named configuration value and its update time, and converts it to and from three
 * forms. It is written to and read from a Parcel in the order Name, Value, UpdateTime.
 * getContentValues stores each field under its own name as the column key. fromDdCursor reads the
 * same three values back from cursor columns 0 to 2 by position.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 配置项模型类（名称/值）
 */
@Table(name = "ConfigModel")
public class ConfigModel extends DatabaseModel implements Parcelable {

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a Parcel;
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ConfigModel> CREATOR = new Parcelable.Creator<ConfigModel>() {
        @Override
        public ConfigModel createFromParcel(Parcel source) {
            return new ConfigModel(source);
        }

        @Override
        public ConfigModel[] newArray(int size) {
            return new ConfigModel[size];
        }
    };
    /**
     * 唯一标识
     */
    private String Name;
    /**
     *  值
     */
    private String Value;
    /**
     * 更新时间
     */
    private long UpdateTime;

    public ConfigModel() {
    }

    /**
     * Must read in the exact order writeToParcel writes. If the two strings and the long are
     * reordered on only one side, the Parcel bytes no longer line up with the fields, and the
     * later values are wrong.
     */
    protected ConfigModel(Parcel in) {
        this.Name = in.readString();
        this.Value = in.readString();
        this.UpdateTime = in.readLong();
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Name);
        dest.writeString(this.Value);
        dest.writeLong(this.UpdateTime);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Name", getName());
        values.put("Value", getValue());
        values.put("UpdateTime", getUpdateTime());
        return values;
    }

    /**
     * Reads by column position, not by name, so it works only when the query returns Name, Value
     * and UpdateTime as its first three columns, in that order.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        setName(cursor.getString(0));
        setValue(cursor.getString(1));
        setUpdateTime(cursor.getLong(2));
    }

}
