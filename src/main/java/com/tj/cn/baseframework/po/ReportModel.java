/*
 * Holds one pile's report as a mutable bean: plain fields for depths, diameters, times, currents,
 * cement figures, staff contacts and GPS readings, each with a getter and setter pair. Nothing
 * here computes or checks a value. Setters store what they are given and getters hand it back, so
 * any validation or unit conversion happens in the callers. The class has only the default
 * constructor, so numeric fields read 0 and String fields read null until set, and a reader cannot
 * tell an unset number from a real zero.
 */
package com.tj.cn.baseframework.po;

/**
 * Under the JavaBeans naming convention, property names come from the accessor names, not the
 * fields. For example, getLinearWeigh yields the property linearWeigh even though the field is
 * spelled LinearWeigh. Renaming a field alone changes nothing visible outside, but renaming an
 * accessor does.
 */
public class ReportModel {
    /**
     * Stored as a String although it carries a per-metre weight, so callers must parse it before
     * doing any arithmetic; it stays null until setLinearWeigh is called.
     */
    private String LinearWeigh;//线质量(g/m)


    /**
     * This field starts lowercase, unlike most of its siblings, which is why its setter needs
     * this. to reach it.
     */
    private float weigh;//护筒重
    private float  TopHeight;
    private float  CooileTop;
    private float  DesignLength;
    private int PileDiameter;
    private int Row;
    private int Sequence;
    /**
     * The time fields and TimesTamp are longs with no unit fixed by this class; each starts at 0,
     * so a value of 0 may simply mean it was never set.
     */
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private long TimesTamp;
    private float Avliftspd;//#砼浇注速度(m/h)
    private float HoldingI;//#泵送提升电流(A)
    private float PileDrillDepth;//#桩底深度(m)
    private String Remarks;//备注
    private float Verticality;//垂直度
    private String HolePeople;//钻机操作司机姓名
    private String PilePeople;//浇筑技术人员姓名
    /**
     * PileDepthCount and CurrentCount are set independently; nothing here keeps CurrentCount at or
     * below the total, so a progress ratio built from them needs its own bound and a guard for a
     * zero total.
     */
    private int PileDepthCount;//总工程量(公斤)
    private int CurrentCount;//当前工程量
    private float   AvgElectirc;//平均底电流（项目详情)
    private int PileId;//成桩编号
    private String Status;//状态
    private String Conclusion;// 孔位情况
    private int UpCount;//上拔阻力值(KN)
    private String HolePhone;//司机电话
    private String PilePhone;//技术人员电话
    private int DrillDiameter;// 钻孔直径(mm)
    private String GeoCondition;// 地质情况
    private int HoleDeviationX;// 孔位偏差X(mm)
    private int HoleDeviationY;
    private float WaterRatio;//  混凝土水灰比
    private float CementVolume;//瞬时水泥浆量(方)
    private float MinuteCementVolume;// 分钟水泥浆量(方)
    /**
     * Longitude and latitude share one String whose separator and order are not fixed here, so the
     * parsing rule lives with whoever writes it.
     */
    private String LonAndLat; //#桩机经纬度（缺省-）
    private int StirCount; //#麻花钻搅拌次数（次）
    private float Pressure;// 搅拌压力（缺省0）
    private float Density; //水泥密度
    private int StringTime;//泵送速度力矩（1,2,3挡）
    private String AxleNumString; //#三向轴数（缺省0,1）
    /**
     * The accessor names repeat this field's spelling exactly, so getGpsQualitylnd1 and
     * setGpsQualitylnd1 must change together with any rename.
     */
    private int GpsQualitylnd1; //#GPS精度
    private double altGps; //#GPS海拔
    private double Angle;
    private double RotationAngle;
    public String getLinearWeigh() {
        return LinearWeigh;
    }

    /**
     * The parameter and the field differ only in the case of the first letter, and Java treats
     * them as distinct names, so the bare assignment writes the field. Most setters below rely on
     * the same difference.
     */
    public void setLinearWeigh(String linearWeigh) {
        LinearWeigh = linearWeigh;
    }




    public float getWeigh() {
        return weigh;
    }

    /**
     * Here the parameter has exactly the field's name and hides it, so this. is required; without
     * it the parameter would be assigned to itself and the field would keep its old value.
     */
    public void setWeigh(float weigh) {
        this.weigh = weigh;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        TopHeight = topHeight;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        CooileTop = cooileTop;
    }

    public float getDesignLength() {
        return DesignLength;
    }

    public void setDesignLength(float designLength) {
        DesignLength = designLength;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    /**
     * Only whole values fit in this int, so a fractional diameter cannot be stored as is.
     */
    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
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

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        HoldingI = holdingI;
    }

    public float getPileDrillDepth() {
        return PileDrillDepth;
    }

    public void setPileDrillDepth(float pileDrillDepth) {
        PileDrillDepth = pileDrillDepth;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        Verticality = verticality;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        HolePeople = holePeople;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        PilePeople = pilePeople;
    }

    public int getPileDepthCount() {
        return PileDepthCount;
    }

    public void setPileDepthCount(int pileDepthCount) {
        PileDepthCount = pileDepthCount;
    }

    public int getCurrentCount() {
        return CurrentCount;
    }

    /**
     * Any int is accepted, including negatives or values above PileDepthCount.
     */
    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public float getAvgElectirc() {
        return AvgElectirc;
    }

    public void setAvgElectirc(float avgElectirc) {
        AvgElectirc = avgElectirc;
    }

    public int getPileId() {
        return PileId;
    }

    public void setPileId(int pileId) {
        PileId = pileId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        Conclusion = conclusion;
    }

    public int getUpCount() {
        return UpCount;
    }

    public void setUpCount(int upCount) {
        UpCount = upCount;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        HolePhone = holePhone;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        PilePhone = pilePhone;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        DrillDiameter = drillDiameter;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        GeoCondition = geoCondition;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    /**
     * Deviation fields are signed ints, so negative offsets can be stored; no bound is applied.
     */
    public void setHoleDeviationX(int holeDeviationX) {
        HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        HoleDeviationY = holeDeviationY;
    }

    public float getWaterRatio() {
        return WaterRatio;
    }

    public void setWaterRatio(float waterRatio) {
        WaterRatio = waterRatio;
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

    public void setLonAndLat(String lonAndLat) {
        LonAndLat = lonAndLat;
    }

    public int getStirCount() {
        return StirCount;
    }

    /**
     * Negative counts are stored as given, since the setter performs no check.
     */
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

    public int getStringTime() {
        return StringTime;
    }

    /**
     * Any int is accepted, not only the listed gear values, so an out-of-range level passes
     * through unchanged.
     */
    public void setStringTime(int stringTime) {
        StringTime = stringTime;
    }

    public String getAxleNumString() {
        return AxleNumString;
    }

    /**
     * A fresh instance holds null here because no initializer assigns this field, so readers must
     * handle null.
     */
    public void setAxleNumString(String axleNumString) {
        AxleNumString = axleNumString;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    /**
     * No range check applies to this quality value; whatever the caller passes is kept.
     */
    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        GpsQualitylnd1 = gpsQualitylnd1;
    }

    public double getAltGps() {
        return altGps;
    }

    /**
     * This has the same shadowing as setWeigh: the parameter hides the field, so this.altGps is
     * what stores the value.
     */
    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    public double getAngle() {
        return Angle;
    }

    /**
     * Angle and RotationAngle are doubles with no range enforced, and this class does not fix
     * whether they are in degrees or radians.
     */
    public void setAngle(double angle) {
        Angle = angle;
    }

    public double getRotationAngle() {
        return RotationAngle;
    }

    public void setRotationAngle(double rotationAngle) {
        RotationAngle = rotationAngle;
    }
}
