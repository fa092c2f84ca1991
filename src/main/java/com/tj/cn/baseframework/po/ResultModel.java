/*
 * Holds one result record as a flat set of fields and maps it to and from the ResultModel table
 * through the two DatabaseModel overrides. getContentValues copies 62 fields into a ContentValues
 * keyed by column name for writing. fromDdCursor fills the same 62 fields from a cursor row by
 * column position, so a row read back through a query whose columns come in the expected order
 * restores them. The other four fields, Angle, RotationAngle, altGps and GpsQualitylnd1, are only
 * set and read through their accessors. No method here validates or derives a value.
 */
package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The column keys used in getContentValues are string literals spelled like the field names,
 * including the lowercase dkname. Renaming a field therefore leaves its column unchanged unless
 * the literal is edited too.
 */
@Table(name = "ResultModel")
public class ResultModel extends DatabaseModel {
    /**
     * Declaration order has no effect on storage. Writing goes by key and reading goes by the
     * fixed indices in fromDdCursor, so fields can be reordered here freely.
     */
    private String PileNo;
    private String GeoCondition;
    private String Vendors;
    private String DllVer;
    private String Actualloc;
    private String Remarks;
    private String Status;
    private String Material;
    private String HolePeople;
    private String HolePhone;
    private String PilePeople;
    private String PilePhone;
    private String dkname;
    private String UUID;
    private String Conclusion;
    private String TerminalId;
    private String MachineId;
    private String OldUUID;
    /**
     * Sequence and Row are plain ints written under their own keys. Nothing here keeps them unique
     * or ordered across records.
     */
    private int Sequence;
    private String Designloc;
    private String LonAndLat;
    private String AxleNum;
    private String LinearWeigh;
    private String SiteIntervalId;
    /**
     * IsUpload is an int column, and the setter accepts any int. No range or flag values are
     * enforced by this class.
     */
    private int IsUpload;
    private int PileDepthCount;
    private int CurrentCount;
    private int DrillDiameter;
    private int Type;
    private int PileDiameter;
    private int HoleDeviationX;
    private int HoleDeviationY;
    private int Row;
    private int StirCount;
    private int StirringTime;
    /**
     * TimesTamp and the six Sink/Lift time fields are longs written with put(String, Long) and
     * read with getLong. Their unit and origin are whatever the caller sets; nothing here converts
     * them.
     */
    private long TimesTamp;
    /**
     * Float fields are written boxed as Float and read with getFloat, so any value read back is
     * held at float precision.
     */
    private float DesignH;
    private float TopHeight;
    private float DesignL;
    private float DpLength;
    private float CpLength;
    private float CooileTop;
    private float SinkAvgCurrent;
    private float Avliftspd;
    private float HoldingI;
    private float PileDepth;
    private float Verticality;
    private float CementVolume;
    private float MinuteCementVolume;
    private float Pressure;
    private float Density;
    private float HoldingElectric;
    private float Weigh;
    private float EmptyStirDepth;
    private float WaterCementRatio;
    /**
     * MileValue is the only double that is persisted. Angle, RotationAngle and altGps are doubles
     * kept on the object only.
     */
    private double MileValue;
    private double Angle;
    private double RotationAngle;
    private long SinksTime;
    private long SinkeTime;
    private long LiftsTime;
    private long LifteTime;
    private long SinkaTime;
    private long LiftaTime;
    private double altGps;

    /**
     * GpsQualitylnd1 is neither put by getContentValues nor read by fromDdCursor. An object
     * rebuilt from a row keeps whatever value it had before, which is 0 for a new instance.
     */
    private int GpsQualitylnd1;


    public String getSiteIntervalId() {
        return SiteIntervalId;
    }

    /**
     * Setters assign without checks. A null String is accepted, and getContentValues then passes
     * it on as a null value under that key.
     */
    public void setSiteIntervalId(String siteIntervalId) {
        SiteIntervalId = siteIntervalId;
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

    public void setCurrentCount(int currentCount) {
        CurrentCount = currentCount;
    }

    public float getSinkAvgCurrent() {
        return SinkAvgCurrent;
    }

    public void setSinkAvgCurrent(float sinkAvgCurrent) {
        SinkAvgCurrent = sinkAvgCurrent;
    }

    public String getConclusion() {
        return Conclusion;
    }

    public void setConclusion(String conclusion) {
        this.Conclusion = conclusion;
    }

    public String getUUID() {
        return UUID;
    }

    /**
     * UUID and OldUUID are separate String columns, and nothing here generates or compares them. A
     * caller must set UUID before saving if the row needs one.
     */
    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getPileNo() {
        return PileNo;
    }

    public void setPileNo(String pileNo) {
        this.PileNo = pileNo;
    }

    public long getSinksTime() {
        return SinksTime;
    }

    public void setSinksTime(long sinksTime) {
        this.SinksTime = sinksTime;
    }

    public long getSinkeTime() {
        return SinkeTime;
    }

    public void setSinkeTime(long sinkeTime) {
        this.SinkeTime = sinkeTime;
    }

    public long getLiftsTime() {
        return LiftsTime;
    }

    public void setLiftsTime(long liftsTime) {
        this.LiftsTime = liftsTime;
    }

    public long getLifteTime() {
        return LifteTime;
    }

    public void setLifteTime(long lifteTime) {
        this.LifteTime = lifteTime;
    }

    public long getSinkaTime() {
        return SinkaTime;
    }

    public void setSinkaTime(long sinkaTime) {
        this.SinkaTime = sinkaTime;
    }

    public long getLiftaTime() {
        return LiftaTime;
    }

    public void setLiftaTime(long liftaTime) {
        this.LiftaTime = liftaTime;
    }

    public long getTimesTamp() {
        return TimesTamp;
    }

    public void setTimesTamp(long timesTamp) {
        this.TimesTamp = timesTamp;
    }

    public float getAvliftspd() {
        return Avliftspd;
    }

    public void setAvliftspd(float avliftspd) {
        this.Avliftspd = avliftspd;
    }

    public float getHoldingI() {
        return HoldingI;
    }

    public void setHoldingI(float holdingI) {
        this.HoldingI = holdingI;
    }

    public float getPileDepth() {
        return PileDepth;
    }

    public void setPileDepth(float pileDepth) {
        this.PileDepth = pileDepth;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getActualloc() {
        return Actualloc;
    }

    public void setActualloc(String actualloc) {
        this.Actualloc = actualloc;
    }

    public float getVerticality() {
        return Verticality;
    }

    public void setVerticality(float verticality) {
        this.Verticality = verticality;
    }

    public String getMaterial() {
        return Material;
    }

    public void setMaterial(String material) {
        this.Material = material;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public int getPileDiameter() {
        return PileDiameter;
    }

    public void setPileDiameter(int pileDiameter) {
        PileDiameter = pileDiameter;
    }

    public String getHolePeople() {
        return HolePeople;
    }

    public void setHolePeople(String holePeople) {
        this.HolePeople = holePeople;
    }

    public String getHolePhone() {
        return HolePhone;
    }

    public void setHolePhone(String holePhone) {
        this.HolePhone = holePhone;
    }

    public String getPilePeople() {
        return PilePeople;
    }

    public void setPilePeople(String pilePeople) {
        this.PilePeople = pilePeople;
    }

    public String getPilePhone() {
        return PilePhone;
    }

    public void setPilePhone(String pilePhone) {
        this.PilePhone = pilePhone;
    }

    public float getDesignH() {
        return DesignH;
    }

    public void setDesignH(float designH) {
        this.DesignH = designH;
    }

    public float getTopHeight() {
        return TopHeight;
    }

    public void setTopHeight(float topHeight) {
        this.TopHeight = topHeight;
    }

    public float getDesignL() {
        return DesignL;
    }

    public void setDesignL(float designL) {
        this.DesignL = designL;
    }

    public float getDpLength() {
        return DpLength;
    }

    public void setDpLength(float dpLength) {
        this.DpLength = dpLength;
    }

    public float getCpLength() {
        return CpLength;
    }

    public void setCpLength(float cpLength) {
        this.CpLength = cpLength;
    }

    public float getCooileTop() {
        return CooileTop;
    }

    public void setCooileTop(float cooileTop) {
        this.CooileTop = cooileTop;
    }

    public String getDkname() {
        return dkname;
    }

    public void setDkname(String dkname) {
        this.dkname = dkname;
    }

    public double getMileValue() {
        return MileValue;
    }

    public void setMileValue(double mileValue) {
        this.MileValue = mileValue;
    }

    public int getIsUpload() {
        return IsUpload;
    }

    public void setIsUpload(int isUpload) {
        this.IsUpload = isUpload;
    }

    public String getGeoCondition() {
        return GeoCondition;
    }

    public void setGeoCondition(String geoCondition) {
        this.GeoCondition = geoCondition;
    }

    public String getVendors() {
        return Vendors;
    }

    public void setVendors(String vendors) {
        this.Vendors = vendors;
    }

    public String getDllVer() {
        return DllVer;
    }

    public void setDllVer(String dllVer) {
        this.DllVer = dllVer;
    }

    public int getDrillDiameter() {
        return DrillDiameter;
    }

    public void setDrillDiameter(int drillDiameter) {
        this.DrillDiameter = drillDiameter;
    }

    public String getTerminalId() {
        return TerminalId;
    }

    public void setTerminalId(String terminalId) {
        this.TerminalId = terminalId;
    }

    public String getMachineId() {
        return MachineId;
    }

    public void setMachineId(String machineId) {
        this.MachineId = machineId;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public int getHoleDeviationX() {
        return HoleDeviationX;
    }

    public void setHoleDeviationX(int holeDeviationX) {
        this.HoleDeviationX = holeDeviationX;
    }

    public int getHoleDeviationY() {
        return HoleDeviationY;
    }

    public void setHoleDeviationY(int holeDeviationY) {
        this.HoleDeviationY = holeDeviationY;
    }

    public String getOldUUID() {
        return OldUUID;
    }

    public void setOldUUID(String oldUUID) {
        this.OldUUID = oldUUID;
    }

    public int getRow() {
        return Row;
    }

    public void setRow(int row) {
        this.Row = row;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        this.Sequence = sequence;
    }

    public String getDesignloc() {
        return Designloc;
    }

    public void setDesignloc(String designloc) {
        this.Designloc = designloc;
    }

    public float getCementVolume() {
        return CementVolume;
    }

    public void setCementVolume(float cementVolume) {
        this.CementVolume = cementVolume;
    }

    public float getMinuteCementVolume() {
        return MinuteCementVolume;
    }

    public void setMinuteCementVolume(float minuteCementVolume) {
        this.MinuteCementVolume = minuteCementVolume;
    }

    public String getLonAndLat() {
        return LonAndLat;
    }

    public void setLonAndLat(String lonAndLat) {
        this.LonAndLat = lonAndLat;
    }

    public int getStirCount() {
        return StirCount;
    }

    public void setStirCount(int stirCount) {
        this.StirCount = stirCount;
    }

    public float getPressure() {
        return Pressure;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into Pressure, which
     * is written under the Pressure key.
     */
    public void setPressure(float roundister) {
        this.Pressure = roundister;
    }

    public float getDensity() {
        return Density;
    }

    public void setDensity(float density) {
        this.Density = density;
    }

    public float getHoldingElectric() {
        return HoldingElectric;
    }

    public void setHoldingElectric(float holdingElectric) {
        this.HoldingElectric = holdingElectric;
    }

    public String getAxleNum() {
        return AxleNum;
    }

    public void setAxleNum(String axleNum) {
        this.AxleNum = axleNum;
    }

    public float getWeigh() {
        return Weigh;
    }

    public void setWeigh(float weigh) {
        this.Weigh = weigh;
    }

    public float getEmptyStirDepth() {
        return EmptyStirDepth;
    }

    public void setEmptyStirDepth(float emptyStirDepth) {
        this.EmptyStirDepth = emptyStirDepth;
    }

    public float getWaterCementRatio() {
        return WaterCementRatio;
    }

    public void setWaterCementRatio(float waterCementRatio) {
        this.WaterCementRatio = waterCementRatio;
    }

    /**
     * LinearWeigh is a String, unlike the float Weigh, so it is written and read as text through
     * getString.
     */
    public String getLinearWeigh() {
        return LinearWeigh;
    }

    public void setLinearWeigh(String linearWeigh) {
        this.LinearWeigh = linearWeigh;
    }

    public int getStirringTime() {
        return StirringTime;
    }

    public void setStirringTime(int stirringTime) {
        this.StirringTime = stirringTime;
    }

    public int getGpsQualitylnd1() {
        return GpsQualitylnd1;
    }

    public void setGpsQualitylnd1(int gpsQualitylnd1) {
        this.GpsQualitylnd1 = gpsQualitylnd1;
    }

    /**
     * altGps has only these accessors. Its value is not part of the stored row and is lost when a
     * record is reloaded.
     */
    public double getAltGps() {
        return altGps;
    }

    public void setAltGps(double altGps) {
        this.altGps = altGps;
    }

    /**
     * Angle is kept in memory only. It has no key in getContentValues and no index in
     * fromDdCursor.
     */
    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        this.Angle = angle;
    }

    /**
     * RotationAngle, like Angle, is not persisted. A value set here survives only as long as this
     * object does.
     */
    public double getRotationAngle() {
        return RotationAngle;
    }

    public void setRotationAngle(double rotationAngle) {
        RotationAngle = rotationAngle;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // A null String field is still put, so its key is present and carries a null value instead
        // of being absent.
        cv.put("PileNo", PileNo);
        cv.put("SinksTime", SinksTime);
        cv.put("SinkeTime", SinkeTime);
        cv.put("LiftsTime", LiftsTime);
        cv.put("LifteTime", LifteTime);
        cv.put("SinkaTime", SinkaTime);
        cv.put("LiftaTime", LiftaTime);
        cv.put("TimesTamp", TimesTamp);
        cv.put("Avliftspd", Avliftspd);
        cv.put("HoldingI", HoldingI);
        cv.put("PileDepth", PileDepth);
        cv.put("Remarks", Remarks);
        cv.put("Actualloc", Actualloc);
        cv.put("Verticality", Verticality);
        cv.put("Material", Material);
        cv.put("Status", Status);
        cv.put("PileDiameter", PileDiameter);
        cv.put("HolePeople", HolePeople);
        cv.put("HolePhone", HolePhone);
        cv.put("PilePeople", PilePeople);
        cv.put("PilePhone", PilePhone);
        cv.put("DesignH", DesignH);
        cv.put("TopHeight", TopHeight);
        cv.put("DesignL", DesignL);
        cv.put("DpLength", DpLength);
        cv.put("CpLength", CpLength);
        cv.put("CooileTop", CooileTop);
        cv.put("dkname", dkname);
        // MileValue goes in as a Double. This is the only double among the written values.
        cv.put("MileValue", MileValue);
        cv.put("UUID", UUID);
        cv.put("IsUpload", IsUpload);
        cv.put("SiteIntervalId", SiteIntervalId);
        cv.put("Conclusion", Conclusion);
        cv.put("SinkAvgCurrent", SinkAvgCurrent);
        cv.put("PileDepthCount", PileDepthCount);
        cv.put("CurrentCount", CurrentCount);
        cv.put("GeoCondition", GeoCondition);
        cv.put("Vendors", Vendors);
        cv.put("DllVer", DllVer);
        cv.put("DrillDiameter", DrillDiameter);
        cv.put("TerminalId", TerminalId);
        cv.put("MachineId", MachineId);
        cv.put("Type", Type);
        cv.put("HoleDeviationX", HoleDeviationX);
        cv.put("HoleDeviationY", HoleDeviationY);
        cv.put("OldUUID", OldUUID);
        cv.put("Row", Row);
        cv.put("Sequence", Sequence);
        cv.put("Designloc", Designloc);
        cv.put("CementVolume", CementVolume);
        cv.put("MinuteCementVolume", MinuteCementVolume);
        cv.put("LonAndLat", LonAndLat);
        cv.put("StirCount", StirCount);
        cv.put("Pressure", Pressure);
        cv.put("Density", Density);
        // HoldingElectric is put here after Density, while fromDdCursor reads it at index 49. Only
        // the key matters on this side.
        cv.put("HoldingElectric", HoldingElectric);
        cv.put("AxleNum", AxleNum);
        cv.put("Weigh", Weigh);
        cv.put("EmptyStirDepth", EmptyStirDepth);
        cv.put("WaterCementRatio", WaterCementRatio);
        cv.put("LinearWeigh", LinearWeigh);
        cv.put("StirringTime", StirringTime);

        return cv;
    }

    @Override
    public void fromDdCursor(Cursor cursor) {
        // Index 0 must be PileNo. The read sequence is tied to the table's column order, not to
        // the order of the puts above.
        PileNo = cursor.getString(0);
        SinksTime = cursor.getLong(1);
        SinkeTime = cursor.getLong(2);
        LiftsTime = cursor.getLong(3);
        LifteTime = cursor.getLong(4);
        SinkaTime = cursor.getLong(5);
        LiftaTime = cursor.getLong(6);
        TimesTamp = cursor.getLong(7);
        Avliftspd = cursor.getFloat(8);
        HoldingI = cursor.getFloat(9);
        PileDepth = cursor.getFloat(10);
        Remarks = cursor.getString(11);
        Actualloc = cursor.getString(12);
        Verticality = cursor.getFloat(13);
        Material = cursor.getString(14);
        Status = cursor.getString(15);
        PileDiameter = cursor.getInt(16);
        HolePeople = cursor.getString(17);
        HolePhone = cursor.getString(18);
        PilePeople = cursor.getString(19);
        PilePhone = cursor.getString(20);
        DesignH = cursor.getFloat(21);
        TopHeight = cursor.getFloat(22);
        DesignL = cursor.getFloat(23);
        DpLength = cursor.getFloat(24);
        CpLength = cursor.getFloat(25);
        CooileTop = cursor.getFloat(26);
        dkname = cursor.getString(27);
        MileValue = cursor.getDouble(28);
        UUID = cursor.getString(29);
        IsUpload = cursor.getInt(30);
        // Index 31 is SiteIntervalId, the last of the first block. Indices continue without a gap
        // at 32.
        SiteIntervalId = cursor.getString(31);

        Conclusion = cursor.getString(32);
        SinkAvgCurrent = cursor.getFloat(33);
        PileDepthCount = cursor.getInt(34);
        CurrentCount = cursor.getInt(35);
        GeoCondition = cursor.getString(36);
        Vendors = cursor.getString(37);
        DllVer = cursor.getString(38);
        DrillDiameter = cursor.getInt(39);
        TerminalId = cursor.getString(40);
        MachineId = cursor.getString(41);
        Type = cursor.getInt(42);
        HoleDeviationX = cursor.getInt(43);
        HoleDeviationY = cursor.getInt(44);
        OldUUID = cursor.getString(45);
        Row = cursor.getInt(46);
        Sequence = cursor.getInt(47);
        Designloc = cursor.getString(48);
        // Index 49 is HoldingElectric, between Designloc at 48 and CementVolume at 50. The query's
        // columns must put it there even though getContentValues writes it later.
        HoldingElectric=cursor.getFloat(49);
        CementVolume = cursor.getFloat(50);
        MinuteCementVolume = cursor.getFloat(51);
        LonAndLat = cursor.getString(52);
        StirCount = cursor.getInt(53);
        Pressure = cursor.getFloat(54);
        Density = cursor.getFloat(55);

        // AxleNum at index 56 is read as a String, matching its text value in getContentValues.
        AxleNum = cursor.getString(56);
        Weigh = cursor.getFloat(57);
        EmptyStirDepth = cursor.getFloat(58);
        WaterCementRatio = cursor.getFloat(59);
        LinearWeigh = cursor.getString(60);
        // Index 61 is the last read, so the cursor needs at least 62 columns. A new persisted
        // field needs both a put in getContentValues and a read at index 62 here.
        StirringTime = cursor.getInt(61);
    }
}
