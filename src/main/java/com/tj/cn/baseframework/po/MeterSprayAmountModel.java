/*
 * Holds one spray-amount value keyed by an int Id. It converts that value to and from a Parcel, a
 * ContentValues row and a Cursor row. The Parcel carries the Id as an int, then SparyAmount as a
 * float. The cursor must supply the same two values at columns 0 and 1.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 喷散量模型类
 */
@Table(name = "MeterSprayAmountModel")
public class MeterSprayAmountModel extends DatabaseModel implements Parcelable {

    public static final Creator<MeterSprayAmountModel> CREATOR = new Creator<MeterSprayAmountModel>() {

        @Override
        public MeterSprayAmountModel createFromParcel(Parcel source) {
            return new MeterSprayAmountModel(source);
        }

        @Override
        public MeterSprayAmountModel[] newArray(int size) {
            return new MeterSprayAmountModel[size];
        }
    };

    /**
     * 主键
     */
    private int Id;
    /**
     * 喷散量 float
     */
    private float SparyAmount;

    public MeterSprayAmountModel() {
    }

    /**
     * Reads the int first and then the float, mirroring writeToParcel; swapping the two reads
     * would reinterpret the float's bytes as the Id.
     */
    public MeterSprayAmountModel(Parcel in) {
        this.Id = in.readInt();
        this.SparyAmount = in.readFloat();
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public float getSparyAmount() {
        return SparyAmount;
    }

    public void setSparyAmount(float sparyAmount) {
        SparyAmount = sparyAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeFloat(this.SparyAmount);
    }

    /**
     * The Id is included, so a row built from an object whose Id was never set carries Id 0.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", getId());
        values.put("SparyAmount", getSparyAmount());
        return values;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        setId(cursor.getInt(0));
        setSparyAmount(cursor.getFloat(1));

    }


}
