/*
 * Carries one pile's construction record as a mutable bean that Android components can pass
 * through a Parcel. The record covers design and measured positions, sinking and lifting times,
 * cement, slurry and stirring figures, a tag and five free text fields. Callers fill it field by
 * field through setters, none of which check or convert their values. writeToParcel writes all the
 * fields in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same sequence, so the two lists must always change together.
 */
package com.tj.cn.baseframework.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReqResultDataBean implements Parcelable {
    private String uuid;//uuid
    private String pileName;//桩名
    private String pileareaId;//桩的分项id

    /**
     * Design length and diameter are kept as plain doubles with no unit conversion, so whatever
     * unit the caller sets is what the parcel carries.
     */
    private double designLength;//设计桩长
    private double pileDiameter;//桩的直径
    /**
     * Start and end times of the sinking and lifting phases are stored as the strings the caller
     * supplies, while the matching durations sinkaTime and liftaTime are longs. Nothing here
     * derives a duration from its two times, so the caller keeps them consistent.
     */
    private String sinksTime;//入土开始时间
    private String sinkeTime;//入土结束时间
    private long sinkaTime;//入土耗时
    private String liftsTime;//退出开始时间
    private String lifteTime;//退出结束时间
    private long liftaTime;//退出耗时
    /**
     * pileTime is an int although the two phase durations are longs; changing its type means
     * changing the matching readInt and writeInt calls in the parcel code as well.
     */
    private int  pileTime;//单桩耗时
    /**
     * avliftSpeed is reached through two accessor pairs, getAvliftspeed/setAvliftspeed and
     * getAvliftSpeed/setAvliftSpeed, and all four act on this one float.
     */
    private float avliftSpeed;//平均提升速度
    private double pileDepth;//深度
    private int processCount;//工序数量
    private int machineId;//机号
    private int row;//排
    private int sequence;//序列
    private double offsetX;//偏移x
    /**
     * offsetX and offsetY are stored independently of the current and design coordinates below;
     * nothing in this class computes them from those coordinates.
     */
    private double offsetY;//偏移y
    //设计位置和当前位置
    private double currentX;//当前位置x
    private double currentY;//当前位置y
    private double currentH;//当前位置高度

    private double designX;//设计位置x
    private double designY;//设计位置y
    private double designH;//设计位置高度

    /**
     * electric is likewise shared by getElectirc/setElectirc and getElectric/setElectric, so a
     * value set through either name is read back by both.
     */
    private float electric;//工作电流
    /**
     * Longitude and latitude travel together in one string, in whatever format the caller uses.
     */
    private String lonAndlat;//经纬度

    private float cementVolume;//水泥用量
    private float minuteCementVolume;//最后一分钟喷浆量
    private int  stirCount;//重复搅拌次数

    private float pressure;//最后一分钟气压
    private float density ;//最后一分钟浆液密度

    private String axleNum;//桩轴号
    private float weigh;//桩轴总重量
    private float emptyStirDepth;//空搅深度
    private float waterCementRatio;//水灰比
    /**
     * linearWeigh and, further down, linearVolume are strings rather than numbers, so any number
     * formatting is the caller's and is parcelled unchanged.
     */
    private String linearWeigh;//单延米重量
    private int  stirringTime;//搅拌次数
    private int pileTag;//成桩标记

    private double vertical;//倾斜角度
    /**
     * The five free fields are uninterpreted strings; they are parcelled in order from freedom1 to
     * freedom5, just before linearVolume.
     */
    private String freedom1;//自由字段
    private String freedom2;//自由字段
    private String freedom3;//自由字段
    private String freedom4;//自由字段
    private String freedom5;//自由字段

    private String linearVolume;//单延米水泥用量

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

    public String getPileareaId() {
        return pileareaId;
    }

    public void setPileareaId(String pileareaId) {
        this.pileareaId = pileareaId;
    }

    public double getDesignLength() {
        return designLength;
    }

    public void setDesignLength(double designLength) {
        this.designLength = designLength;
    }

    public double getPileDiameter() {
        return pileDiameter;
    }

    public void setPileDiameter(double pileDiameter) {
        this.pileDiameter = pileDiameter;
    }

    public String getSinksTime() {
        return sinksTime;
    }

    public void setSinksTime(String sinksTime) {
        this.sinksTime = sinksTime;
    }

    public String getSinkeTime() {
        return sinkeTime;
    }

    public void setSinkeTime(String sinkeTime) {
        this.sinkeTime = sinkeTime;
    }

    public long getSinkaTime() {
        return sinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.sinkaTime = sinkaTime;
    }

    public String getLiftsTime() {
        return liftsTime;
    }

    public void setLiftsTime(String liftsTime) {
        this.liftsTime = liftsTime;
    }

    public String getLifteTime() {
        return lifteTime;
    }

    public void setLifteTime(String lifteTime) {
        this.lifteTime = lifteTime;
    }

    public long getLiftaTime() {
        return liftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.liftaTime = liftaTime;
    }

    public double getPileDepth() {
        return pileDepth;
    }

    public void setPileDepth(double pileDepth) {
        this.pileDepth = pileDepth;
    }

    public int getProcessCount() {
        return processCount;
    }

    public void setProcessCount(int processCount) {
        this.processCount = processCount;
    }

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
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

    public int getPileTime() {
        return pileTime;
    }

    public void setPileTime(int pileTime) {
        this.pileTime = pileTime;
    }

    /**
     * Returns the float field widened to double, so a value set as 1.1f comes back as
     * 1.100000023841858 rather than 1.1.
     */
    public double getAvliftspeed() {
        return avliftSpeed;
    }

    /**
     * Writes the same field as setAvliftSpeed, so whichever of the two is called last decides the
     * stored speed.
     */
    public void setAvliftspeed(float avliftspeed) {
        avliftSpeed = avliftspeed;
    }

    public double getCurrentX() {
        return currentX;
    }

    public void setCurrentX(double currentX) {
        this.currentX = currentX;
    }

    public double getCurrentY() {
        return currentY;
    }

    public void setCurrentY(double currentY) {
        this.currentY = currentY;
    }

    public double getCurrentH() {
        return currentH;
    }

    public void setCurrentH(double currentH) {
        this.currentH = currentH;
    }

    public double getDesignX() {
        return designX;
    }

    public void setDesignX(double designX) {
        this.designX = designX;
    }

    public double getDesignY() {
        return designY;
    }

    public void setDesignY(double designY) {
        this.designY = designY;
    }

    public double getDesignH() {
        return designH;
    }

    public void setDesignH(double designH) {
        this.designH = designH;
    }

    /**
     * Reads the same field as getElectric; both return the identical float.
     */
    public float getElectirc() {
        return electric;
    }

    public void setElectirc(float electric) {
        this.electric = electric;
    }

    public float getAvliftSpeed() {
        return avliftSpeed;
    }

    public void setAvliftSpeed(float avliftSpeed) {
        this.avliftSpeed = avliftSpeed;
    }

    public String getLonAndlat() {
        return lonAndlat;
    }

    public void setLonAndlat(String lonAndlat) {
        this.lonAndlat = lonAndlat;
    }

    public float getCementVolume() {
        return cementVolume;
    }

    public void setCementVolume(float cementVolume) {
        this.cementVolume = cementVolume;
    }

    public float getMinuteCementVolume() {
        return minuteCementVolume;
    }

    public void setMinuteCementVolume(float minuteCementVolume) {
        this.minuteCementVolume = minuteCementVolume;
    }

    public int getStirCount() {
        return stirCount;
    }

    public void setStirCount(int stirCount) {
        this.stirCount = stirCount;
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
        return freedom4;
    }

    public void setFreedom4(String freedom4) {
        this.freedom4 = freedom4;
    }

    public String getFreedom5() {
        return freedom5;
    }

    public void setFreedom5(String freedom5) {
        this.freedom5 = freedom5;
    }

    public String getFreedom1() {
        return freedom1;
    }

    public void setFreedom1(String freedom1) {
        this.freedom1 = freedom1;
    }

    public String getFreedom2() {
        return freedom2;
    }

    public void setFreedom2(String freedom2) {
        this.freedom2 = freedom2;
    }

    public String getFreedom3() {
        return freedom3;
    }

    public void setFreedom3(String freedom3) {
        this.freedom3 = freedom3;
    }

    public double getVertical() {
        return vertical;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    public String getLinearVolume() {
        return linearVolume;
    }

    public void setLinearVolume(String linearVolume) {
        this.linearVolume = linearVolume;
    }

    public String getAxleNum() {
        return axleNum;
    }

    public void setAxleNum(String axleNum) {
        this.axleNum = axleNum;
    }

    public float getWeigh() {
        return weigh;
    }

    public void setWeigh(float weigh) {
        this.weigh = weigh;
    }

    public float getEmptyStirDepth() {
        return emptyStirDepth;
    }

    public void setEmptyStirDepth(float emptyStirDepth) {
        this.emptyStirDepth = emptyStirDepth;
    }

    public float getWaterCementRatio() {
        return waterCementRatio;
    }

    public void setWaterCementRatio(float waterCementRatio) {
        this.waterCementRatio = waterCementRatio;
    }

    public String getLinearWeigh() {
        return linearWeigh;
    }

    public void setLinearWeigh(String linearWeigh) {
        this.linearWeigh = linearWeigh;
    }

    public int getStirringTime() {
        return stirringTime;
    }

    public void setStirringTime(int stirringTime) {
        this.stirringTime = stirringTime;
    }

    public int getPileTag() {
        return pileTag;
    }

    public void setPileTag(int pileTag) {
        this.pileTag = pileTag;
    }

    /**
     * Leaves the numbers at zero and the strings null; a null string survives a Parcel round trip,
     * since writeString accepts null and readString returns it.
     */
    public ReqResultDataBean() {
    }

    /**
     * Rebuilds the bean from a Parcel produced by writeToParcel, reading one value per field in
     * the writer's exact sequence and type. A Parcel holds no field names, so a skipped, swapped
     * or mistyped read shifts every later value. For example, reading pileName before pileareaId
     * here would exchange the two strings.
     */
    protected ReqResultDataBean(Parcel in) {
        uuid = in.readString();
        pileareaId = in.readString();
        pileName = in.readString();
        designLength = in.readDouble();
        pileDiameter = in.readDouble();
        sinksTime = in.readString();
        sinkeTime = in.readString();
        sinkaTime = in.readLong();
        liftsTime = in.readString();
        lifteTime = in.readString();
        liftaTime = in.readLong();
        pileTime = in.readInt();
        avliftSpeed = in.readFloat();
        pileDepth = in.readDouble();
        processCount = in.readInt();
        machineId = in.readInt();
        row=in.readInt();
        sequence = in.readInt();
        offsetX = in.readDouble();
        offsetY = in.readDouble();
        currentX = in.readDouble();
        currentY = in.readDouble();
        currentH = in.readDouble();
        designX = in.readDouble();
        designY = in.readDouble();
        designH = in.readDouble();
        electric = in.readFloat();
        lonAndlat = in.readString();

        cementVolume = in.readFloat();
        minuteCementVolume = in.readFloat();
        stirCount = in.readInt();

        pressure = in.readFloat();
        density = in.readFloat();

        // The block from axleNum through linearVolume mirrors the last block of writeToParcel line
        // for line. A new field is least disruptive when appended after linearVolume in both
        // methods, because every earlier position then stays the same.
        axleNum = in.readString();
        weigh = in.readFloat();
        emptyStirDepth = in.readFloat();
        waterCementRatio = in.readFloat();
        linearWeigh = in.readString();
        stirringTime = in.readInt();
        pileTag = in.readInt();
        vertical = in.readDouble();
        freedom1 = in.readString();
        freedom2 = in.readString();
        freedom3 = in.readString();
        freedom4 = in.readString();
        freedom5 = in.readString();
        linearVolume = in.readString();
    }


    /**
     * Writes every field in the order the Parcel constructor reads them, and flags is not used.
     * Here pileareaId goes before pileName, unlike the declaration order, and the reader matches
     * that.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(pileareaId);
        dest.writeString(pileName);
        dest.writeDouble(designLength);
        dest.writeDouble(pileDiameter);
        dest.writeString(sinksTime);
        dest.writeString(sinkeTime);
        dest.writeLong(sinkaTime);
        dest.writeString(liftsTime);
        dest.writeString(lifteTime);
        dest.writeLong(liftaTime);
        dest.writeInt(pileTime);
        dest.writeFloat(avliftSpeed);
        dest.writeDouble(pileDepth);
        dest.writeInt(processCount);
        dest.writeInt(machineId);
        dest.writeInt(row);
        dest.writeInt(sequence);
        dest.writeDouble(offsetX);
        dest.writeDouble(offsetY);
        dest.writeDouble(currentX);
        dest.writeDouble(currentY);
        dest.writeDouble(currentH);
        dest.writeDouble(designX);
        dest.writeDouble(designY);
        dest.writeDouble(designH);
        dest.writeFloat(electric);
        dest.writeString(lonAndlat);

        dest.writeFloat(cementVolume);
        dest.writeFloat(minuteCementVolume);
        dest.writeInt(stirCount);

        dest.writeFloat(pressure);
        dest.writeFloat(density);

        dest.writeString(axleNum);
        dest.writeFloat(weigh);
        dest.writeFloat(emptyStirDepth);
        dest.writeFloat(waterCementRatio);
        dest.writeString(linearWeigh);
        dest.writeInt(stirringTime);
        dest.writeInt(pileTag);
        dest.writeDouble(vertical);
        dest.writeString(freedom1);
        dest.writeString(freedom2);
        dest.writeString(freedom3);
        dest.writeString(freedom4);
        dest.writeString(freedom5);
        dest.writeString(linearVolume);
    }

    /**
     * Returns 0 because only strings and primitives are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable looks up this static CREATOR field to unmarshal the type. createFromParcel
     * delegates to the protected constructor, and newArray sizes the typed arrays used for
     * parcelled lists.
     */
    public static final Creator<ReqResultDataBean> CREATOR = new Creator<ReqResultDataBean>() {
        @Override
        public ReqResultDataBean createFromParcel(Parcel in) {
            return new ReqResultDataBean(in);
        }

        @Override
        public ReqResultDataBean[] newArray(int size) {
            return new ReqResultDataBean[size];
        }
    };
}
