/*
 * Packs one piling data sample, made of position, depth, cement, pressure and similar readings
 * plus five free-form strings, so it can be passed through an Android Parcel. writeToParcel and
 * the Parcel constructor move all 32 fields by position in one shared sequence. CREATOR is how the
 * platform calls that constructor back. Apart from the parcel code, the class is plain fields with
 * getters and setters.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Field declaration order does not matter for parceling; only the sequence shared by writeToParcel
 * and the Parcel constructor does. That sequence differs from declaration order: Freedom5 is
 * declared before Freedom4, but both methods handle 4 before 5.
 */
public class ReqPilingDataBean implements Parcelable {
    private String LonAndLat;
    private String timeStamp;
    private double  CurrentX;
    private int StirringTime;
    private double CurrentY;
    private double CurrentH;
    /**
     * These are five free-form strings. freedom2 is lower-case while the others are capitalised,
     * and all five are parceled last, in numeric order.
     */
    private String Freedom1;
    private String freedom2;
    private String Freedom3;
    private String Freedom5;
    private String Freedom4;
    private float  depth;
    private int  IsUp;
    private String  pileareaId;
    private String  uuid;
    /**
     * Held as an int here, while SysOperator keeps machineId as a String.
     */
    private int  machineId;
    /**
     * Two accessor pairs, getAxleNum/setAxleNum and getAxleNuml/setAxleNuml, read and write this
     * same field.
     */
    private String  AxleNum;
    private float  vertical;
    private float  electric;
    private int  StirCount;
    private float  CementVolume;
    private float  Weigh;
    private float  MinuteCementVolume;
    private float  pressure;
    private float  speed;
    private float  density;
    private float  EmptyStirDepth;
    private float  WaterCementRatio;
    private String  pileName;
    private double  offsetX;
    private double  offsetY;
    private int  orderNumber;

    /**
     * Used for ordinary construction; numbers start at 0 and strings at null until they are set.
     */
    public ReqPilingDataBean() {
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

    public double getCurrentH() {
        return CurrentH;
    }

    public void setCurrentH(double currentH) {
        CurrentH = currentH;
    }

    /**
     * IsUp is an int carried as-is; this class attaches no meaning to its values.
     */
    public int getIsUp() {
        return IsUp;
    }

    public void setIsUp(int isUp) {
        IsUp = isUp;
    }

    public String getPileareaId() {
        return pileareaId;
    }

    public void setPileareaId(String pileareaId) {
        this.pileareaId = pileareaId;
    }

    public int getMachineId(){
    return machineId;
}

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public String getFreedom1() {
        return Freedom1;
    }

    public void setFreedom1(String freedom1) {
        Freedom1 = freedom1;
    }

    public String getFreedom2() {
        return freedom2;
    }

    public void setFreedom2(String freedom2) {
        this.freedom2 = freedom2;
    }

    public String getFreedom3() {
        return Freedom3;
    }

    public void setFreedom3(String freedom3) {
        Freedom3 = freedom3;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPileName() {
        return pileName;
    }

    public void setPileName(String pileName) {
        this.pileName = pileName;
    }

    public float getVertical() {
        return vertical;
    }

    public void setVertical(float vertical) {
        this.vertical = vertical;
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    /**
     * CementVolume is a float here, whereas PilePackBean keeps its cement volumes as Strings.
     */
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
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public String getFreedom4() {
        return Freedom4;
    }

    public void setFreedom4(String freedom4) {
        Freedom4 = freedom4;
    }

    public String getFreedom5() {
        return Freedom5;
    }

    public void setFreedom5(String freedom5) {
        Freedom5 = freedom5;
    }

    /**
     * Reads the same field as getAxleNum, so either name returns the same value.
     */
    public String getAxleNuml() {
        return AxleNum;
    }

    public void setAxleNuml(String axleNum) {
        this.AxleNum = axleNum;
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
        this.StirringTime = stirringTime;
    }

    public String getAxleNum() {
        return AxleNum;
    }

    public void setAxleNum(String axleNum) {
        this.AxleNum = axleNum;
    }

    /**
     * Reads the fields back strictly in the order writeToParcel wrote them, because a Parcel
     * stores no field names. Any field that is added, removed or moved must change both methods in
     * step. For example, adding a writeFloat after depth without the matching read would make IsUp
     * take those float bits as an int and shift every later value.
     */
    protected ReqPilingDataBean(Parcel in) {
        this.CurrentX=in.readDouble();
        this.CurrentY=in.readDouble();
        this.CurrentH=in.readDouble();
        this.depth =(in.readFloat());
        this.IsUp=(in.readInt());
        this.speed =(in.readFloat());
        // readString returns null for a string that was written as null, so null text fields
        // survive the round trip.
        this.pileName=(in.readString());
        this.uuid =(in.readString());
        this.vertical =(in.readFloat());
        this.electric =(in.readFloat());
        this.timeStamp =(in.readString());
        this.CementVolume =(in.readFloat());
        this.MinuteCementVolume =(in.readFloat());
        this.offsetX =(in.readDouble());
        this.offsetY =(in.readDouble());
        this.LonAndLat=(in.readString());
        this.orderNumber =(in.readInt());
        this.pileareaId =(in.readString());
        this.StirCount =(in.readInt());
        this.pressure =(in.readFloat());
        this.density =(in.readFloat());
        this.AxleNum=(in.readString());
        this.Weigh =(in.readFloat());
        this.EmptyStirDepth =(in.readFloat());
        this.WaterCementRatio =(in.readFloat());
        this.StirringTime =(in.readInt());
        this.machineId=(in.readInt());
        this.Freedom1 =(in.readString());
        this.freedom2=(in.readString());
        this.Freedom3 =(in.readString());
        this.Freedom4 =(in.readString());
        this.Freedom5 =(in.readString());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a primitive or a
        // string.
        return 0;
    }


    /**
     * The write order is the contract with the Parcel constructor: 32 values, each written with
     * the call matching its field type and none written conditionally. The flags argument is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(CurrentX);
        dest.writeDouble(CurrentY);
        dest.writeDouble(CurrentH);
        dest.writeFloat(depth);
        dest.writeInt(IsUp);
        dest.writeFloat(speed);
        dest.writeString(pileName);
        dest.writeString(uuid);
        dest.writeFloat(vertical);
        dest.writeFloat(electric);
        dest.writeString(timeStamp);
        dest.writeFloat(CementVolume);
        dest.writeFloat(MinuteCementVolume);
        // offsetX and offsetY are doubles like the current coordinates, so they use writeDouble.
        // Using writeFloat on one side only would misalign everything after them.
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeString(LonAndLat);
        dest.writeInt(orderNumber);
        dest.writeString(pileareaId);
        dest.writeInt(StirCount);
        dest.writeFloat(pressure);
        dest.writeFloat(density);
        dest.writeString(AxleNum);
        dest.writeFloat(Weigh);
        dest.writeFloat(EmptyStirDepth);
        dest.writeFloat(WaterCementRatio);
        dest.writeInt(StirringTime);
        dest.writeInt(machineId);
        dest.writeString(Freedom1);
        dest.writeString(freedom2);
        dest.writeString(Freedom3);
        dest.writeString(Freedom4);
        dest.writeString(Freedom5);
    }

    /**
     * The platform looks up this public static field by the name CREATOR to rebuild objects.
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<ReqPilingDataBean> CREATOR = new Creator<ReqPilingDataBean>() {

        @Override
        public ReqPilingDataBean createFromParcel(Parcel source) {
            return new ReqPilingDataBean(source);
        }

        @Override
        public ReqPilingDataBean[] newArray(int size) {
            return new ReqPilingDataBean[size];
        }
    };

}
