/*
 * Maps one pile zone between a Parcel, ContentValues for writes and a Cursor row for reads. Its 15
 * fields appear in one order in the Parcel constructor, writeToParcel, getContentValues and
 * fromDdCursor. The Parcel pair reads and writes by position and must stay in step, while the
 * database pair matches by column name. SiteIntervalId and PilingZoneName share their names with
 * fields of PilePointModel.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * A pile zone: a group of pile points and its design parameters.
 */
@Table(name = "PilingZoneModel")
public class PilingZoneModel extends DatabaseModel implements Parcelable {

    /**
     * Android looks up this static CREATOR field to rebuild a zone from a Parcel; newArray returns
     * an array of null slots.
     */
    public static final Parcelable.Creator<PilingZoneModel> CREATOR = new Parcelable.Creator<PilingZoneModel>() {
        @Override
        public PilingZoneModel createFromParcel(Parcel source) {
            return new PilingZoneModel(source);
        }

        @Override
        public PilingZoneModel[] newArray(int size) {
            return new PilingZoneModel[size];
        }
    };

    /**
     * Unique id (primary key)
     */
    private String SiteIntervalId;
    /**
     * A string stored as SiteId, with the same name as a PilePointModel field.
     */
    private String SiteId;
    /**
     * Start mileage
     */
    private String StartMile;
    /**
     * End mileage
     */
    private String EndMile;
    /**
     * A float stored as Length; nothing here relates it to StartMile or EndMile.
     */
    private float Length;
    /**
     * Pile type of the zone, see PilingZonePileTypeEnum
     */
    private int PileType;
    /**
     * Floats stored as MinLength and MaxLength; no check keeps MinLength at or below MaxLength.
     */
    private float MinLength;
    private float MaxLength;
    /**
     * Vertical spacing
     */
    private float VSpacing;
    /**
     * Horizontal spacing
     */
    private float HSpacing;
    /**
     * An int stored as MakeType; no range is enforced.
     */
    private int MakeType;
    /**
     * Pile diameter (mm)
     */
    private int PileDiameter;
    /**
     * An int stored as DesignNum; nothing here compares it with any count of points.
     */
    private int DesignNum;
    /**
     * Origin of the zone, see PilingZoneTypeEnum
     */
    private int Type;
    /**
     * Zone name
     */
    private String PilingZoneName;

    /**
     * Strings start null and numbers 0, so an empty zone writes null for all five string columns.
     */
    public PilingZoneModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PilingZoneModel(Parcel in) {
        // A Parcel has no field names, so reads rely on position: swapping the reads of VSpacing
        // and HSpacing would silently exchange the two spacings.
        this.SiteIntervalId = in.readString();
        this.SiteId = in.readString();
        this.StartMile = in.readString();
        this.EndMile = in.readString();
        this.Length = in.readFloat();
        this.PileType = in.readInt();
        this.MinLength = in.readFloat();
        this.MaxLength = in.readFloat();
        this.VSpacing = in.readFloat();
        this.HSpacing = in.readFloat();
        this.MakeType = in.readInt();
        this.PileDiameter = in.readInt();
        this.DesignNum = in.readInt();
        this.Type = in.readInt();
        this.PilingZoneName = in.readString();
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getStartMile() {
        return StartMile;
    }

    /**
     * Mileage is kept as text here while PilePointModel keeps MileValue as a double, so comparing
     * the two needs parsing first.
     */
    public void setStartMile(String startMile) {
        StartMile = startMile;
    }

    public String getEndMile() {
        return EndMile;
    }

    public void setEndMile(String endMile) {
        EndMile = endMile;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public int getPileType() {
        return PileType;
    }

    /**
     * Any int is accepted; it is not checked against PilingZonePileTypeEnum.
     */
    public void setPileType(int pileType) {
        PileType = pileType;
    }

    public float getMinLength() {
        return MinLength;
    }

    public void setMinLength(float minLength) {
        MinLength = minLength;
    }

    public float getMaxLength() {
        return MaxLength;
    }

    public void setMaxLength(float maxLength) {
        MaxLength = maxLength;
    }

    public float getVSpacing() {
        return VSpacing;
    }

    public void setVSpacing(float vSpacing) {
        VSpacing = vSpacing;
    }

    public float getHSpacing() {
        return HSpacing;
    }

    public void setHSpacing(float hSpacing) {
        HSpacing = hSpacing;
    }

    public int getMakeType() {
        return MakeType;
    }

    public void setMakeType(int makeType) {
        MakeType = makeType;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public int getDesignNum() {
        return DesignNum;
    }

    public void setDesignNum(int designNum) {
        DesignNum = designNum;
    }

    public int getType() {
        return Type;
    }

    /**
     * Any int is accepted; no check against PilingZoneTypeEnum is made here.
     */
    public void setType(int type) {
        Type = type;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    @Override
    public int describeContents() {
        // 0 flags no file descriptors in the parcel; all 15 fields are strings or numbers.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is 4 strings, then a float, an int, 4 floats, 4 ints and a final string; the
        // Parcel constructor must read the same types in the same order.
        dest.writeString(this.SiteIntervalId);
        dest.writeString(this.SiteId);
        dest.writeString(this.StartMile);
        dest.writeString(this.EndMile);
        dest.writeFloat(this.Length);
        dest.writeInt(this.PileType);
        dest.writeFloat(this.MinLength);
        dest.writeFloat(this.MaxLength);
        dest.writeFloat(this.VSpacing);
        dest.writeFloat(this.HSpacing);
        dest.writeInt(this.MakeType);
        dest.writeInt(this.PileDiameter);
        dest.writeInt(this.DesignNum);
        dest.writeInt(this.Type);
        dest.writeString(this.PilingZoneName);
    }

    /**
     * Keys are the column names of the PilingZoneModel table.
     */
    @Override
    public ContentValues getContentValues() {
        // A new map per call; null strings are put as null values, so all 15 keys are always
        // present.
        ContentValues values = new ContentValues();
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("SiteId", SiteId);
        values.put("StartMile", StartMile);
        values.put("EndMile", EndMile);
        // Length goes in as Float and PileType as Integer, each put picking the overload of the
        // field's type.
        values.put("Length", Length);
        values.put("PileType", PileType);
        values.put("MinLength", MinLength);
        values.put("MaxLength", MaxLength);
        values.put("VSpacing", VSpacing);
        values.put("HSpacing", HSpacing);
        values.put("MakeType", MakeType);
        values.put("PileDiameter", PileDiameter);
        values.put("DesignNum", DesignNum);
        values.put("Type", Type);
        values.put("PilingZoneName", PilingZoneName);
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Every field is assigned, so a reused instance keeps nothing from an earlier row.
        SiteIntervalId = getString(cursor, "SiteIntervalId");
        SiteId = getString(cursor, "SiteId");
        StartMile = getString(cursor, "StartMile");
        EndMile = getString(cursor, "EndMile");
        Length = getFloat(cursor, "Length");
        PileType = getInt(cursor, "PileType");
        MinLength = getFloat(cursor, "MinLength");
        MaxLength = getFloat(cursor, "MaxLength");
        VSpacing = getFloat(cursor, "VSpacing");
        HSpacing = getFloat(cursor, "HSpacing");
        MakeType = getInt(cursor, "MakeType");
        PileDiameter = getInt(cursor, "PileDiameter");
        DesignNum = getInt(cursor, "DesignNum");
        Type = getInt(cursor, "Type");
        PilingZoneName = getString(cursor, "PilingZoneName");
    }

}
