/*
 * Maps one pile point between three forms: a Parcel for passing between Android components,
 * ContentValues for writes and a Cursor row for reads, plus a shallow clone. The 26 fields appear
 * in the same order in the Parcel constructor, writeToParcel, getContentValues and fromDdCursor.
 * The two Parcel methods read and write by position and must stay in step, while the two database
 * methods match by column name. Adding a field means touching all four places.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * One design pile point, its measured position and its state.
 */
@Table(name = "PilePointModel")
public class PilePointModel extends DatabaseModel implements Parcelable, Cloneable {

    /**
     * Android finds this static field by the name CREATOR when it unparcels a PilePointModel;
     * createFromParcel defers to the Parcel constructor.
     */
    public static final Parcelable.Creator<PilePointModel> CREATOR = new Parcelable.Creator<PilePointModel>() {
        @Override
        public PilePointModel createFromParcel(Parcel source) {
            return new PilePointModel(source);
        }

        @Override
        public PilePointModel[] newArray(int size) {
            // newArray only allocates; every slot starts as null.
            return new PilePointModel[size];
        }
    };

    /**
     * Unique id (primary key)
     */
    private String UUID;
    /**
     * Pile name
     */
    private String PileName;
    /**
     * Design X
     */
    private double DesignX;
    /**
     * Design Y
     */
    private double DesignY;
    /**
     * Design elevation
     */
    private float DesignH;
    /**
     * Design pile length
     */
    private float DesignLength;
    /**
     * Finished: 0 no, 1 yes
     */
    private int IsFinish;
    /**
     * Measured X
     */
    private double InfactX;
    /**
     * Measured Y
     */
    private double InfactY;
    /**
     * Measured elevation
     */
    private float InfactH;
    /**
     * Pile diameter (mm)
     */
    private int PileDiameter;
    /**
     * Material
     */
    private String Material;
    /**
     * Row number
     */
    private int Row;
    /**
     * Sequence in the row
     */
    private int Sequence;
    /**
     * Zone the point belongs to
     */
    private String SiteIntervalId;
    /**
     * Mileage
     */
    private double MileValue;
    /**
     * Stored under the column DpLength and parcelled as a float, right after MileValue.
     */
    private float DpLength;
    /**
     * Stored under the column CpLength; parcelled as a float after DpLength.
     */
    private float CpLength;
    /**
     * An int stored as IsFirst; nothing here limits its values.
     */
    private int IsFirst;
    /**
     * A string stored as OldUUID; nothing here relates it to UUID or checks it against UUID.
     */
    private String OldUUID;
    /**
     * A float stored under the column CooileTop, parcelled just before TopHeight.
     */
    private float CooileTop;
    /**
     * Pile top elevation
     */
    private float TopHeight;
    /**
     * String ids stored as SiteId and AreaId; no check ties them to SiteIntervalId.
     */
    private String SiteId;
    private String AreaId;
    /**
     * Zone name
     */
    private String PilingZoneName;
    /**
     * Id of the map region the point lies in
     */
    private long Rid;

    /**
     * Leaves strings null and numbers 0, so getContentValues on a fresh instance writes a null
     * UUID.
     */
    public PilePointModel() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PilePointModel(Parcel in) {
        // A Parcel carries no field names, so each read must match its write in type and position;
        // swapping two reads such as Row and Sequence would silently exchange their values.
        this.UUID = in.readString();
        this.PileName = in.readString();
        this.DesignX = in.readDouble();
        this.DesignY = in.readDouble();
        this.DesignH = in.readFloat();
        this.DesignLength = in.readFloat();
        this.IsFinish = in.readInt();
        this.InfactX = in.readDouble();
        this.InfactY = in.readDouble();
        this.InfactH = in.readFloat();
        this.PileDiameter = in.readInt();
        this.Material = in.readString();
        this.Row = in.readInt();
        this.Sequence = in.readInt();
        this.SiteIntervalId = in.readString();
        this.MileValue = in.readDouble();
        this.DpLength = in.readFloat();
        this.CpLength = in.readFloat();
        this.IsFirst = in.readInt();
        this.OldUUID = in.readString();
        this.CooileTop = in.readFloat();
        this.TopHeight = in.readFloat();
        this.SiteId = in.readString();
        this.AreaId = in.readString();
        this.PilingZoneName = in.readString();
        // Rid is the only long, read last because it is written last.
        this.Rid = in.readLong();
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * No check on format or null; the value becomes the UUID key in getContentValues.
     */
    public void setUUID(String uuid) {
        UUID = uuid;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public double getDesignX() {
        return DesignX;
    }

    public void setDesignX(double designX) {
        DesignX = designX;
    }

    public double getDesignY() {
        return DesignY;
    }

    public void setDesignY(double designY) {
        DesignY = designY;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        DesignH = designH;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getIsFinish() {
        return IsFinish;
    }

    /**
     * Any int is accepted; nothing here limits it to 0 or 1.
     */
    public void setIsFinish(int isFinish) {
        IsFinish = isFinish;
    }

    public double getInfactX() {
        return InfactX;
    }

    public void setInfactX(double infactX) {
        InfactX = infactX;
    }

    public double getInfactY() {
        return InfactY;
    }

    public void setInfactY(double infactY) {
        InfactY = infactY;
    }

    public float getInfactH() {
        return InfactH;
    }

    public void setInfactH(float infactH) {
        InfactH = infactH;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    /**
     * No unit conversion; the value goes to the column and the parcel as given.
     */
    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        Material = material;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    /**
     * Holds a value of the same name as PilingZoneModel's key; this class does not check that such
     * a zone exists.
     */
    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        MileValue = mileValue;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        CpLength = cpLength;
    }

    public int getIsFirst() {
        return IsFirst;
    }

    public void setIsFirst(int isFirst) {
        IsFirst = isFirst;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        OldUUID = oldUUID;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public String getSiteId() {
        return SiteId;
    }

    public void setSiteId(String siteId) {
        SiteId = siteId;
    }

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getPilingZoneName() {
        return PilingZoneName;
    }

    /**
     * Kept alongside SiteIntervalId with no check that the two agree.
     */
    public void setPilingZoneName(String pilingZoneName) {
        PilingZoneName = pilingZoneName;
    }

    public long getRid() {
        return Rid;
    }

    /**
     * A long, unlike the int and float fields; it keeps its full range in the parcel and the Rid
     * column.
     */
    public void setRid(long rid) {
        Rid = rid;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors, which holds since every field is a string
        // or a number.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor reads by position, so adding,
        // removing or moving a line here needs the same change there. The 26 writes are 8 strings,
        // 5 doubles, 7 floats, 5 ints and 1 long.
        dest.writeString(this.UUID);
        dest.writeString(this.PileName);
        dest.writeDouble(this.DesignX);
        dest.writeDouble(this.DesignY);
        dest.writeFloat(this.DesignH);
        dest.writeFloat(this.DesignLength);
        dest.writeInt(this.IsFinish);
        dest.writeDouble(this.InfactX);
        dest.writeDouble(this.InfactY);
        dest.writeFloat(this.InfactH);
        dest.writeInt(this.PileDiameter);
        dest.writeString(this.Material);
        dest.writeInt(this.Row);
        dest.writeInt(this.Sequence);
        dest.writeString(this.SiteIntervalId);
        dest.writeDouble(this.MileValue);
        dest.writeFloat(this.DpLength);
        dest.writeFloat(this.CpLength);
        dest.writeInt(this.IsFirst);
        dest.writeString(this.OldUUID);
        dest.writeFloat(this.CooileTop);
        dest.writeFloat(this.TopHeight);
        dest.writeString(this.SiteId);
        dest.writeString(this.AreaId);
        dest.writeString(this.PilingZoneName);
        dest.writeLong(this.Rid);
    }

    /**
     * Keys are the column names of the PilePointModel table.
     */
    @Override
    public ContentValues getContentValues() {
        // A fresh map per call, so callers can change it without touching this object.
        ContentValues values = new ContentValues();
        // A null string is stored as a null value, not omitted, so all 26 keys are always present.
        values.put("UUID", UUID);
        values.put("PileName", PileName);
        values.put("DesignX", DesignX);
        values.put("DesignY", DesignY);
        // Float fields go in as Float and Rid as Long, since put picks the overload of each
        // field's type; a DesignH of 1.5f is stored as the Float 1.5.
        values.put("DesignH", DesignH);
        values.put("DesignLength", DesignLength);
        values.put("IsFinish", IsFinish);
        values.put("InfactX", InfactX);
        values.put("InfactY", InfactY);
        values.put("InfactH", InfactH);
        values.put("PileDiameter", PileDiameter);
        values.put("Material", Material);
        values.put("Row", Row);
        values.put("Sequence", Sequence);
        values.put("SiteIntervalId", SiteIntervalId);
        values.put("MileValue", MileValue);
        values.put("DpLength", DpLength);
        values.put("CpLength", CpLength);
        values.put("IsFirst", IsFirst);
        values.put("OldUUID", OldUUID);
        values.put("CooileTop", CooileTop);
        values.put("TopHeight", TopHeight);
        values.put("SiteId", SiteId);
        values.put("AreaId", AreaId);
        values.put("PilingZoneName", PilingZoneName);
        values.put("Rid", Rid);
        return values;
    }

    /**
     * Reads the columns by name, so any column order or subset works; a missing column leaves
     * its field at the default.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        // Every field is assigned, so a reused instance keeps nothing from an earlier row; the
        // typed getters are inherited, not defined here.
        UUID = getString(cursor, "UUID");
        PileName = getString(cursor, "PileName");
        DesignX = getDouble(cursor, "DesignX");
        DesignY = getDouble(cursor, "DesignY");
        DesignH = getFloat(cursor, "DesignH");
        DesignLength = getFloat(cursor, "DesignLength");
        IsFinish = getInt(cursor, "IsFinish");
        InfactX = getDouble(cursor, "InfactX");
        InfactY = getDouble(cursor, "InfactY");
        InfactH = getFloat(cursor, "InfactH");
        PileDiameter = getInt(cursor, "PileDiameter");
        Material = getString(cursor, "Material");
        Row = getInt(cursor, "Row");
        Sequence = getInt(cursor, "Sequence");
        SiteIntervalId = getString(cursor, "SiteIntervalId");
        MileValue = getDouble(cursor, "MileValue");
        DpLength = getFloat(cursor, "DpLength");
        CpLength = getFloat(cursor, "CpLength");
        IsFirst = getInt(cursor, "IsFirst");
        OldUUID = getString(cursor, "OldUUID");
        CooileTop = getFloat(cursor, "CooileTop");
        TopHeight = getFloat(cursor, "TopHeight");
        SiteId = getString(cursor, "SiteId");
        AreaId = getString(cursor, "AreaId");
        PilingZoneName = getString(cursor, "PilingZoneName");
        Rid = getLong(cursor, "Rid");
    }

    /**
     * A field-by-field copy; all fields are values or immutable strings, so the copy shares no
     * state with this point.
     */
    @Override
    public PilePointModel clone() {
        // The return type is narrowed to PilePointModel, so callers need no cast, and the checked
        // exception is turned into an AssertionError so the method needs no throws clause.
        try {
            return (PilePointModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
