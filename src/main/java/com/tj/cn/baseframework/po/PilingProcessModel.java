/*
 * Holds one sample recorded during piling or drilling: position, depth, drill speed and current,
 * tilt, offsets, grouting values, cement volumes, GPS state and angles. It converts the sample
 * between a Parcel, a ContentValues row and a Cursor row, and each form has its own layout. The
 * Parcel writes all 38 fields in an order that differs from declaration order, and the Parcel
 * constructor must mirror it. getContentValues puts 37 named keys and leaves out Id. fromDdCursor
 * reads 38 columns by position: 0 is Id, and the rest follow field declaration order.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * 打桩过程数据模型
 */
@Table(name = "PilingProcessModel")
public class PilingProcessModel extends DatabaseModel implements Parcelable {


    /**
     * Android finds this public static CREATOR field to rebuild the model from a Parcel; newArray
     * only allocates a null-filled array of the given size.
     */
    public static final Parcelable.Creator<PilingProcessModel> CREATOR = new Parcelable.Creator<PilingProcessModel>() {
        @Override
        public PilingProcessModel createFromParcel(Parcel source) {
            return new PilingProcessModel(source);
        }

        @Override
        public PilingProcessModel[] newArray(int size) {
            return new PilingProcessModel[size];
        }
    };
    /**
     * 主键Id
     */
    private int Id;
    /**
     * 当前位置X
     */
    private double CurrentX;
    /**
     * 当前位置Y
     */
    private double CurrentY;
    /**
     * 当前位置H
     */
    private float CurrentH;
    /**
     * 钻孔深度
     */
    private float DrillingDepth;
    /**
     * 是否为下钻的数据
     */
    private int IsUp;
    /**
     * 钻头转动速度    r/min
     */
    private float DrillingSpeed;
    /**
     * 钻头电流的大小
     */
    private float Electric;
    /**
     * 采集的时间串
     */
    private long Timetemp;
    /**
     * X方向的角度
     */
    private float DegreeX;
    /**
     * Y方向的角度
     */
    private float DegreeY;
    /**
     * 桩机自身垂直度变化值
     */
    private float Verticality;
    /**
     * 打桩的指定标识UUID
     */
    private String UUID;
    /**
     * 钻杆的纵向偏移
     */
    private double OffsetX;
    /**
     * 钻杆的纵向偏移
     */
    private double OffsetY;
    /**
     * 累计钻杆的记录次数
     */
    private int OrderNumber;
    /**
     *  激光纵向偏移数据
     */
    private float OffsetZ;
    /**
     * 判断是打桩还是钻桩， 1.打桩  0. 钻桩
     */
    private int DataType;
    /**
     * 桩名
     */
    private String PileName;
    /**
     * 钻头电流的大小
     */
    private float HoldingElectric;

    /**
     * Written to the Parcel just before MinuteCementVolume, stored under the key CementVolume, and
     * read from cursor column 20; this class computes nothing between the two volume fields.
     */
    private float CementVolume;
    /**
     *累计值
     */
    private float MinuteCementVolume;


    /**
     * 当前的位置<经度,纬度>
     */
    private String LonAndLat;
    /**
     * 搅拌转速
     */
    private int StirCount;
    /**
     * 注浆压力
     */
    private float Pressure;
    /**
     * 注浆液密度
     */
    private float Density;
    /**
     * 液压头轴位移
     */
    private String AxleNum;
    /**
     * 钻头荷重
     */
    private float Weigh;



    /**
     * 空搅深度
     */
    private float EmptyStirDepth;
    /**
     * 水灰比
     */
    private float WaterCementRatio;
    /**
     * 搅拌时间
     */
    private int StirringTime;
    /**
     * 机械ID
     */
    private int MachineId;
    /**
     * 设计深度
     */
    private float DesignDepth;
    /**
     * 累计值字符串
     */
    private String LinearMeterString;
    /**
     * GPS定位状态
     */
    private int GpsQualitylnd1;

    /**
     * 拓展字段 altGps
     */
    private double altGps;

    /**
     * 拓展字段
     */
    private double Angle;
    /**
     * 拓展字段
     */
    private double RotationAngle;

    /**
     * Leaves every number at 0 and every string at null. getContentValues on such an object
     * therefore puts zeros and null entries, not missing keys.
     */
    public PilingProcessModel() {
    }

    /**
     * Reads the 38 values in exactly the order writeToParcel writes them, which is not declaration
     * order. For example, UUID comes right after IsUp, and Electric through DrillingSpeed follow
     * DataType. A Parcel carries no field names, so one swapped or skipped read shifts every later
     * value. Reading a float where UUID's string was written, for instance, misaligns all
     * following fields.
     */
    protected PilingProcessModel(Parcel in) {
        this.Id = in.readInt();
        this.CurrentX = in.readDouble();
        this.CurrentY = in.readDouble();
        this.CurrentH = in.readFloat();
        this.DrillingDepth = in.readFloat();
        this.IsUp = in.readInt();
        this.UUID = in.readString();
        this.OffsetX = in.readDouble();
        this.OffsetY = in.readDouble();
        this.OrderNumber = in.readInt();
        this.OffsetZ = in.readFloat();
        this.DataType = in.readInt();

        // Electric is read here, before DrillingSpeed, even though DrillingSpeed is declared
        // first; writeToParcel writes them in this same order.
        this.Electric = in.readFloat();
        this.Timetemp = in.readLong();
        this.DegreeX = in.readFloat();
        this.DegreeY = in.readFloat();
        this.Verticality = in.readFloat();
        this.DrillingSpeed = in.readFloat();
        this.PileName = in.readString();
        this.HoldingElectric = in.readFloat();
        this.CementVolume = in.readFloat();
        this.MinuteCementVolume = in.readFloat();
        this.LonAndLat = in.readString();
        this.StirCount = in.readInt();
        this.Pressure = in.readFloat();
        this.Density = in.readFloat();
        this.AxleNum = in.readString();
        this.Weigh = in.readFloat();
        this.EmptyStirDepth = in.readFloat();
        this.WaterCementRatio = in.readFloat();
        this.StirringTime = in.readInt();
        this.MachineId = in.readInt();
        this.DesignDepth = in.readFloat();
        this.LinearMeterString = in.readString();
        this.GpsQualitylnd1 = in.readInt();
        this.altGps = in.readDouble();
        this.Angle = in.readDouble();
        this.RotationAngle = in.readDouble();
    }

    /**
     * Must remain the mirror image of the Parcel constructor, field by field and type by type.
     * writeString takes a null UUID, PileName, LonAndLat, AxleNum or LinearMeterString, and
     * readString gives null back. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeDouble(this.CurrentX);
        dest.writeDouble(this.CurrentY);
        dest.writeFloat(this.CurrentH);
        dest.writeFloat(this.DrillingDepth);
        dest.writeInt(this.IsUp);
        dest.writeString(this.UUID);
        dest.writeDouble(this.OffsetX);
        dest.writeDouble(this.OffsetY);
        dest.writeInt(this.OrderNumber);
        dest.writeFloat(this.OffsetZ);
        dest.writeInt(this.DataType);

        dest.writeFloat(this.Electric);
        dest.writeLong(this.Timetemp);
        dest.writeFloat(this.DegreeX);
        dest.writeFloat(this.DegreeY);
        dest.writeFloat(this.Verticality);
        dest.writeFloat(this.DrillingSpeed);
        dest.writeString(this.PileName);
        dest.writeFloat(this.HoldingElectric);
        dest.writeFloat(this.CementVolume);
        dest.writeFloat(this.MinuteCementVolume);
        dest.writeString(this.LonAndLat);
        dest.writeInt(this.StirCount);
        dest.writeFloat(this.Pressure);
        dest.writeFloat(this.Density);
        dest.writeString(this.AxleNum);
        dest.writeFloat(this.Weigh);
        dest.writeFloat(this.EmptyStirDepth);
        dest.writeFloat(this.WaterCementRatio);
        dest.writeInt(this.StirringTime);
        dest.writeInt(this.MachineId);
        dest.writeFloat(this.DesignDepth);
        dest.writeString(this.LinearMeterString);
        dest.writeInt(this.GpsQualitylnd1);
        dest.writeDouble(this.altGps);
        dest.writeDouble(this.Angle);
        dest.writeDouble(this.RotationAngle);
    }

    /**
     * The Id is only filled from a Parcel, from cursor column 0 or by a caller; getContentValues
     * never writes it.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getCurrentX() {
        return CurrentX;
    }

    public void setCurrentX(double currentX) {
        CurrentX = currentX;
    }

    public double getCurrentY() {
        return CurrentY;
    }

    public void setCurrentY(double currentY) {
        CurrentY = currentY;
    }

    public float getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(float currentH) {
        CurrentH = currentH;
    }

    public float getDrillingDepth() {
        return DrillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        DrillingDepth = drillingDepth;
    }

    /**
     * Returns the raw int. Nothing here limits it to two values, so callers see whatever was set,
     * loaded from the cursor or unparcelled.
     */
    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public float getDrillingSpeed() {
        return DrillingSpeed;
    }

    public void setDrillingSpeed(float drillingSpeed) {
        DrillingSpeed = drillingSpeed;
    }

    public float getElectric() {
        return Electric;
    }

    public void setElectric(float electric) {
        Electric = electric;
    }

    public long getTimetemp() {
        return Timetemp;
    }

    public void setTimetemp(long timetemp) {
        Timetemp = timetemp;
    }

    public float getDegreeX() {
        return DegreeX;
    }

    public void setDegreeX(float degreeX) {
        DegreeX = degreeX;
    }

    public float getDegreeY() {
        return DegreeY;
    }

    public void setDegreeY(float degreeY) {
        DegreeY = degreeY;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is required; without it
     * the assignment would only change the parameter.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public double getOffsetX() {
        return OffsetX;
    }

    public void setOffsetX(double offsetX) {
        OffsetX = offsetX;
    }

    public double getOffsetY() {
        return OffsetY;
    }

    public void setOffsetY(double offsetY) {
        OffsetY = offsetY;
    }

    public int getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        OrderNumber = orderNumber;
    }

    public float getOffsetZ() {
        return OffsetZ;
    }

    public void setOffsetZ(float offsetZ) {
        OffsetZ = offsetZ;
    }

    public int getDataType() {
        return DataType;
    }

    /**
     * Accepts any int, not only the 1 and 0 that the field comment lists; the value passes
     * unchanged into the Parcel, the ContentValues and toString.
     */
    public void setDataType(int dataType) {
        DataType = dataType;
    }

    public String getPileName() {
        return PileName;
    }

    public void setPileName(String pileName) {
        PileName = pileName;
    }

    public float getHoldingElectric() {
        return HoldingElectric;
    }

    public void setHoldingElectric(float holdingElectric) {
        HoldingElectric = holdingElectric;
    }

    public float getCementVolume() {
        return CementVolume;
    }

    public void setCementVolume(float cementVolume) {
        CementVolume = cementVolume;
    }

    public float getMinuteCementVolume() {
        return MinuteCementVolume;
    }

    public void setMinuteCementVolume(float minuteCementVolume) {
        MinuteCementVolume = minuteCementVolume;
    }

    public String getLonAndLat() {
        return LonAndLat;
    }

    /**
     * Stored as a single string with no parsing or format check; splitting it into longitude and
     * latitude is left to whoever reads it.
     */
    public void setLonAndLat(String lonAndLat) {
        LonAndLat = lonAndLat;
    }

    public int getStirCount() {
        return StirCount;
    }

    public void setStirCount(int stirCount) {
        StirCount = stirCount;
    }

    public float getPressure() {
        return Pressure;
    }

    public void setPressure(float pressure) {
        Pressure = pressure;
    }

    public float getDensity() {
        return Density;
    }

    public void setDensity(float density) {
        Density = density;
    }

    public String getAxleNum() {
        return AxleNum;
    }

    public void setAxleNum(String axleNum) {
        AxleNum = axleNum;
    }

    public float getWeigh() {
        return Weigh;
    }

    public void setWeigh(float weigh) {
        Weigh = weigh;
    }

    public float getEmptyStirDepth() {
        return EmptyStirDepth;
    }

    public void setEmptyStirDepth(float emptyStirDepth) {
        EmptyStirDepth = emptyStirDepth;
    }

    public float getWaterCementRatio() {
        return WaterCementRatio;
    }

    public void setWaterCementRatio(float waterCementRatio) {
        WaterCementRatio = waterCementRatio;
    }

    public int getStirringTime() {
        return StirringTime;
    }

    public void setStirringTime(int stirringTime) {
        StirringTime = stirringTime;
    }

    public int getMachineId() {
        return MachineId;
    }

    public void setMachineId(int machineId) {
        MachineId = machineId;
    }

    public float getDesignDepth() {
        return DesignDepth;
    }

    public void setDesignDepth(float designDepth) {
        DesignDepth = designDepth;
    }

    public String getLinearMeterString() {
        return LinearMeterString;
    }

    public void setLinearMeterString(String linearMeterString) {
        LinearMeterString = linearMeterString;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        GpsQualitylnd1 = gpsQualitylnd1;
    }

    public double getAltGps() {
        return altGps;
    }

    /**
     * As in setUUID, the lowercase field shares the parameter's name, so only the this. prefix
     * reaches the field.
     */
    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        Angle = angle;
    }

    public double getRotationAngle() {
        return RotationAngle;
    }

    public void setRotationAngle(double rotationAngle) {
        RotationAngle = rotationAngle;
    }

    /**
     * 0 declares that the Parcel holds no file descriptors; every field written is a primitive or
     * a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Keys are literal strings equal to the field names, so renaming a field or accessor does not
     * rename the stored column. Id is never put, so the map has 37 entries, while fromDdCursor
     * still expects Id at column 0. Float fields are boxed as Float, double fields as Double, and
     * Timetemp as Long, which keeps its full 64-bit value.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("CurrentX", getCurrentX());
        values.put("CurrentY", getCurrentY());
        values.put("CurrentH", getCurrentH());
        values.put("DrillingDepth", getDrillingDepth());
        values.put("IsUp", getIsUp());
        values.put("DrillingSpeed", getDrillingSpeed());
        values.put("Electric", getElectric());
        values.put("Timetemp", getTimetemp());
        values.put("DegreeX", getDegreeX());
        values.put("DegreeY", getDegreeY());
        values.put("Verticality", getVerticality());
        values.put("UUID", getUUID());
        values.put("OffsetX", getOffsetX());
        values.put("OffsetY", getOffsetY());
        values.put("OrderNumber", getOrderNumber());
        values.put("OffsetZ", getOffsetZ());
        values.put("DataType", getDataType());
        values.put("PileName", getPileName());
        values.put("HoldingElectric", getHoldingElectric());
        values.put("CementVolume", getCementVolume());
        values.put("MinuteCementVolume", getMinuteCementVolume());
        values.put("LonAndLat", getLonAndLat());
        values.put("StirCount", getStirCount());
        values.put("Pressure", getPressure());
        values.put("Density", getDensity());
        values.put("AxleNum", getAxleNum());
        values.put("Weigh", getWeigh());
        values.put("EmptyStirDepth", getEmptyStirDepth());
        values.put("WaterCementRatio", getWaterCementRatio());
        values.put("StirringTime", getStirringTime());
        values.put("MachineId", getMachineId());
        values.put("DesignDepth", getDesignDepth());
        values.put("LinearMeterString", getLinearMeterString());
        values.put("GpsQualitylnd1", getGpsQualitylnd1());
        values.put("altGps", getAltGps());
        values.put("Angle", getAngle());
        values.put("RotationAngle", getRotationAngle());
        return values;
    }

    /**
     * Reads purely by column index, so the cursor must return Id followed by the other 37 fields
     * in declaration order, at indices 0 to 37. Each call must also match the type stored there.
     * For example, column 8 is read as the long Timetemp, and column 12 as the UUID string.
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        setId(cursor.getInt(0));
        setCurrentX(cursor.getDouble(1));
        setCurrentY(cursor.getDouble(2));
        setCurrentH(cursor.getFloat(3));
        setDrillingDepth(cursor.getFloat(4));
        setIsUp(cursor.getInt(5));
        setDrillingSpeed(cursor.getFloat(6));
        setElectric(cursor.getFloat(7));
        setTimetemp(cursor.getLong(8));
        setDegreeX(cursor.getFloat(9));
        setDegreeY(cursor.getFloat(10));
        setVerticality(cursor.getFloat(11));
        // If the query puts some other column at index 12, that column's text is stored in UUID,
        // and nothing here detects the mismatch.
        setUUID(cursor.getString(12));
        setOffsetX(cursor.getDouble(13));
        setOffsetY(cursor.getDouble(14));
        setOrderNumber(cursor.getInt(15));
        setOffsetZ(cursor.getFloat(16));
        setDataType(cursor.getInt(17));
        setPileName(cursor.getString(18));
        setHoldingElectric(cursor.getFloat(19));
        // Columns 20 and 21 are CementVolume and then MinuteCementVolume; a query that swaps them
        // would swap the two values without any error here.
        setCementVolume(cursor.getFloat(20));
        setMinuteCementVolume(cursor.getFloat(21));
        setLonAndLat(cursor.getString(22));
        setStirCount(cursor.getInt(23));
        setPressure(cursor.getFloat(24));
        setDensity(cursor.getFloat(25));
        setAxleNum(cursor.getString(26));
        setWeigh(cursor.getFloat(27));
        setEmptyStirDepth(cursor.getFloat(28));
        setWaterCementRatio(cursor.getFloat(29));
        setStirringTime(cursor.getInt(30));
        setMachineId(cursor.getInt(31));
        setDesignDepth(cursor.getFloat(32));
        setLinearMeterString(cursor.getString(33));
        setGpsQualitylnd1(cursor.getInt(34));
        setAltGps(cursor.getDouble(35));
        setAngle(cursor.getDouble(36));
        // Column 37 is the last read, so the cursor must have at least 38 columns for every call
        // above to reach a real column.
        setRotationAngle(cursor.getDouble(37));

    }

    /**
     * Lists the fields in a third order, different from both the Parcel order and the cursor
     * order; it reads no state other than the fields.
     */
    @Override
    public String toString() {
    // String fields are wrapped in single quotes, and Java concatenation prints a null string as
    // the word null. An unset UUID therefore appears as UUID='null', which looks the same as a
    // UUID whose text is literally null.
    return "PilingProcessModel{" +
            "Id=" + Id +
            ", CurrentX=" + CurrentX +
            ", CurrentY=" + CurrentY +
            ", CurrentH=" + CurrentH +
            ", DrillingDepth=" + DrillingDepth +
            ", IsUp=" + IsUp +
            ", DrillingSpeed=" + DrillingSpeed +
            ", UUID='" + UUID + '\'' +
            ", PileName='" + PileName + '\'' +
            ", Electric=" + Electric +
            ", Timetemp=" + Timetemp +
            ", DegreeX=" + DegreeX +
            ", DegreeY=" + DegreeY +
            ", Verticality=" + Verticality +
            ", OffsetZ=" + OffsetZ +
            ", CementVolume=" + CementVolume +
            ", MinuteCementVolume=" + MinuteCementVolume +
            ", OffsetX=" + OffsetX +
            ", OffsetY=" + OffsetY +
            ", LonAndLat='" + LonAndLat + '\'' +
            ", OrderNumber=" + OrderNumber +
            ", DataType=" + DataType +
            ", HoldingElectric=" + HoldingElectric +
            ", StirCount=" + StirCount +
            ", Pressure=" + Pressure +
            ", Density=" + Density +
            ", AxleNum='" + AxleNum + '\'' +
            ", Weigh=" + Weigh +
            ", EmptyStirDepth=" + EmptyStirDepth +
            ", WaterCementRatio=" + WaterCementRatio +
            ", StirringTime=" + StirringTime +
            ", MachineId=" + MachineId +
            ", DesignDepth=" + DesignDepth +
            ", LinearMeterString='" + LinearMeterString + '\'' +
            ", GpsQualitylnd1=" + GpsQualitylnd1 +
            ", altGps=" + altGps +
            ", Angle=" + Angle +
            ", RotationAngle=" + RotationAngle +
            '}';
    }
}
