/*
 * Keeps the app's settings as text key-value pairs in one CustomProperties store, held by a single
 * shared ConfigUtil and loaded once when that instance is built. Accessors call selfCheck, then
 * either read a key with a fallback default and parse it into a boolean, number, enum or small
 * value object, or turn their argument into text, write it, and return the store's boolean result.
 * Device settings come in groups per peripheral: a transport kind stored as the enum's integer
 * type, a serial port name with a baud rate and sometimes a third integer, plus active flags,
 * addresses and targets. Setters that write several keys run each write in turn and return true
 * only if every write reported true. Nothing rolls back earlier writes when a later one fails.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.expand.cros.NtripParam;
import com.tj.cn.commonutils.utils.Config;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.CourseEnum;
import com.tj.cn.commonutils.vo.DeviceActiveEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.MeterMeasurementEnum;

/**
 * The constructor is private, so the only ways to get an instance are init, getInstance, and the
 * selfCheck call made by the accessors.
 */
public class ConfigUtil {
    private static final String TAG = "ConfigUtil";
    /**
     * Both creation paths, init and selfCheck, are static synchronized methods of this class and
     * test for null under the same lock, so at most one instance is ever built.
     */
    private static ConfigUtil instance;
    /**
     * Public, so callers can also reach getProperty and setProperty on the store directly. Each
     * accessor reads this field at call time and never caches values of its own.
     */
    public CustomProperties config;

    /**
     * Lets a caller force construction, and with it the load from the store, at a moment it picks.
     * Once the instance exists, further calls return without effect.
     */
    public static synchronized void init() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Never returns null, because selfCheck creates the instance first when none exists yet.
     */
    public static ConfigUtil getInstance() {
        selfCheck();
        return instance;
    }

    /**
     * Same null check as init under the same class lock. Because accessors call it on entry, each
     * settings read or write briefly synchronizes on ConfigUtil.class.
     */
    private static synchronized void selfCheck() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
    }

    /**
     * Creates the store and fills it through load before any accessor can use it.
     */
    private ConfigUtil() {
        if (config == null) {
            config = new CustomProperties();
        }
        // A failed load is only logged. The instance is still created, and later calls keep using
        // this store with whatever it holds after the failed load.
        try {
            config.load();
        }
        catch (Exception e) {
            // Appending an empty string turns a null exception message into the text "null", so
            // Log.e always gets a non-null message.
            Log.e(TAG, e.getMessage() + "");
        }
    }

    /**
     * Reads key "horizontion". Boolean.parseBoolean returns true only for the text "true" in any
     * letter case, so any other stored text, such as "1" or "yes", reads as false. The default
     * constant is parsed the same way.
     */
    public boolean getDisplay() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("horizontion", Config.DEFAULT_FALSE));
    }

    /**
     * Writes "true" or "false" under the key getDisplay reads, so a value set here reads back
     * unchanged.
     */
    public boolean setDisplay(boolean flag) {
        selfCheck();
        return config.setProperty("horizontion", String.valueOf(flag));
    }

    /**
     * Night switch under key "night", the same key getNight reads. The flag is stored as "true" or
     * "false".
     */
    public boolean setNight(boolean flag) {
        selfCheck();
        return config.setProperty("night", String.valueOf(flag));
    }

    public boolean getNight() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("night", Config.DEFAULT_FALSE));
    }

    /**
     * This is the one switch here that falls back to Config.DEFAULT_TRUE rather than
     * DEFAULT_FALSE. With nothing stored, the result is whatever that constant parses to.
     */
    public boolean getIsBeiDou() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseIsBeiDou", Config.DEFAULT_TRUE));
    }

    public boolean setIsBeiDou(boolean flag) {
        selfCheck();
        return config.setProperty("buseIsBeiDou", Boolean.toString(flag));
    }

    /**
     * Returned as raw text and not parsed, so any stored string comes back as is. The fallback is
     * "0".
     */
    public String getServerUpload() {
        selfCheck();
        return config.getProperty("buseserver", "0");
    }

    /**
     * String.valueOf on a String argument returns it unchanged, except that null becomes the
     * four-letter text "null", which is then stored. The same holds for the other setters here
     * that wrap a String argument this way.
     */
    public boolean setServerUpload(String flag) {
        selfCheck();
        return config.setProperty("buseserver", String.valueOf(flag));
    }

    /**
     * Auto-download and auto-car settings are raw text with the fallback "0". They are never
     * parsed here, so callers decide what the text means.
     */
    public String getAutoDownload() {
        selfCheck();
        return config.getProperty("buseAutoDownload", "0");
    }

    public boolean setAutoDownload(String str) {
        selfCheck();
        return config.setProperty("buseAutoDownload", String.valueOf(str));
    }

    public String getAutoCar() {
        selfCheck();
        return config.getProperty("buseAutoCar", "0");
    }

    public boolean setAutoCar(String str) {
        selfCheck();
        return config.setProperty("buseAutoCar", String.valueOf(str));
    }

    /**
     * Boolean switch under "buseAutoStrategy". Only a stored "true", in any letter case, reads
     * back as true.
     */
    public boolean getAutoStrategy() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseAutoStrategy", Config.DEFAULT_FALSE));
    }

    public boolean setAutoStrategy(boolean str) {
        selfCheck();
        return config.setProperty("buseAutoStrategy", String.valueOf(str));
    }

    /**
     * Parsed as a boolean, while setGnssMoudle takes a String. A stored "true" reads as true; any
     * other text, for example "1", reads as false.
     */
    public boolean getGnssMoudle() {
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseGnssModel", Config.DEFAULT_FALSE));
    }

    /**
     * The text is stored as given, or as "null" for a null argument. getGnssMoudle reads it back
     * through Boolean.parseBoolean.
     */
    public boolean setGnssMoudle(String str) {
        selfCheck();
        return config.setProperty("buseGnssModel", String.valueOf(str));
    }

    /**
     * Product name, company name and company address are free text with the fallback "0". The text
     * is neither checked nor parsed on write or read.
     */
    public boolean setProduceName(String str) {
        selfCheck();
        return config.setProperty("ProduceName", str);
    }

    public String getProduceName() {
        selfCheck();
        return config.getProperty("ProduceName", "0");
    }

    public boolean setCompanyName(String str) {
        selfCheck();
        return config.setProperty("CompanyName", str);
    }

    public String getCompanyName() {
        selfCheck();
        return config.getProperty("CompanyName", "0");
    }

    public boolean setCompanyAddress(String str) {
        selfCheck();
        return config.setProperty("CompanyAddress", str);
    }

    public String getCompanyAddress() {
        selfCheck();
        return config.getProperty("CompanyAddress", "0");
    }

    /**
     * Angle model and angle offset are kept as raw text with the fallback "0". Callers that need
     * numbers must parse them themselves.
     */
    public String getBuseAngleModel() {
        selfCheck();
        return config.getProperty("buseAngleModel", "0");
    }

    public boolean setBuseAngleModel(String str) {
        selfCheck();
        return config.setProperty("buseAngleModel", String.valueOf(str));
    }

    public String getAngleOffset() {
        selfCheck();
        return config.getProperty("angleOffset", "0");
    }

    public boolean setAngleOffset(String str) {
        selfCheck();
        return config.setProperty("angleOffset", String.valueOf(str));
    }

    /**
     * Parses the stored text as an int and maps it through CourseEnum.fromInt. Text that is not a
     * plain decimal integer, such as "1.0" or " 2", makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public CourseEnum getCourseType() {
        selfCheck();
        return CourseEnum.fromInt(Integer.parseInt(config.getProperty("courseType", "0")));
    }

    /**
     * Stores the raw int. getCourseType turns it back into a constant only through
     * CourseEnum.fromInt, so the value has to be one that method accepts.
     */
    public boolean setCourseType(int val) {
        selfCheck();
        return config.setProperty("courseType", String.valueOf(val));
    }

    /**
     * Reads ten keys, each with the fallback "1", and builds a new GnssModelSet: the first two as
     * ints, the other eight as floats. With nothing stored, method and trans are 1 and every
     * offset is 1.0f.
     */
    public GnssModelSet getGnssMoudleSet() {
        selfCheck();
        String gnssModelMethod = config.getProperty("gnssModelMethod", "1");
        String gnssModelTrans = config.getProperty("gnssModelTrans", "1");
        String gnssModelX = config.getProperty("gnssModelX", "1");
        String gnssModelY = config.getProperty("gnssModelY", "1");
        String gnssModelH = config.getProperty("gnssModelH", "1");
        String gnssModelH2 = config.getProperty("gnssModelH2", "1");
        String gnssModelXRight = config.getProperty("gnssModelXRight", "1");
        String gnssModelYRight = config.getProperty("gnssModelYRight", "1");
        String gnssModelHRight = config.getProperty("gnssModelHRight", "1");
        String gnssModelH2Right = config.getProperty("gnssModelH2Right", "1");

        GnssModelSet result = new GnssModelSet();

        // All parsing happens after all the reads. One bad value, say "abc" under gnssModelX,
        // throws NumberFormatException, and no partly filled object is returned.
        result.setGnssModelMethod(Integer.parseInt(gnssModelMethod));
        result.setGnssModelTrans(Integer.parseInt(gnssModelTrans));
        // Float.valueOf accepts both "2" and "2.5", and it reads back the text that
        // String.valueOf(float) wrote in setgnssModelSet. For example 0.3f is stored as "0.3" and
        // parses back to 0.3f.
        result.setGnssModelX(Float.valueOf(gnssModelX));
        result.setGnssModelY(Float.valueOf(gnssModelY));
        result.setGnssModelH(Float.valueOf(gnssModelH));
        result.setGnssModelH2(Float.valueOf(gnssModelH2));
        result.setGnssModelXRight(Float.valueOf(gnssModelXRight));
        result.setGnssModelYRight(Float.valueOf(gnssModelYRight));
        result.setGnssModelHRight(Float.valueOf(gnssModelHRight));
        result.setGnssModelH2Right(Float.valueOf(gnssModelH2Right));
        return result;
    }

    /**
     * Writes the ten keys getGnssMoudleSet reads, with the same names. Floats are stored through
     * String.valueOf, so every value written here parses back when read.
     */
    public boolean setgnssModelSet(int gnssModelMethod, int gnssModelTrans, float gnssModelX, float gnssModelY, float gnssModelH, float gnssModelH2, float gnssModelXRight, float gnssModelYRight, float gnssModelHRight, float gnssModelH2Right) {
        selfCheck();
        // Each write runs unconditionally before any result is checked, so a failed early write
        // does not skip later ones. Any writes that succeeded stay stored.
        boolean gnssModelMethodResult = config.setProperty("gnssModelMethod", String.valueOf(gnssModelMethod));
        boolean gnssModelTransResult = config.setProperty("gnssModelTrans", String.valueOf(gnssModelTrans));
        boolean gnssModelXResult = config.setProperty("gnssModelX", String.valueOf(gnssModelX));
        boolean gnssModelYResult = config.setProperty("gnssModelY", String.valueOf(gnssModelY));
        boolean gnssModelHResult = config.setProperty("gnssModelH", String.valueOf(gnssModelH));
        boolean gnssModelH2Result = config.setProperty("gnssModelH2", String.valueOf(gnssModelH2));
        boolean gnssModelXRightResult = config.setProperty("gnssModelXRight", String.valueOf(gnssModelXRight));
        boolean gnssModelYRightResult = config.setProperty("gnssModelYRight", String.valueOf(gnssModelYRight));
        boolean gnssModelHRightResult = config.setProperty("gnssModelHRight", String.valueOf(gnssModelHRight));
        boolean gnssModelH2RightResult = config.setProperty("gnssModelH2Right", String.valueOf(gnssModelH2Right));

        // Only the stored results are combined here. Chaining the setProperty calls with &&
        // instead would stop at the first false and leave the remaining keys unwritten.
        return gnssModelMethodResult && gnssModelTransResult
                && gnssModelXResult && gnssModelYResult && gnssModelHResult
                && gnssModelH2Result && gnssModelXRightResult && gnssModelYRightResult
                && gnssModelHRightResult && gnssModelH2RightResult;
    }

    /**
     * Stored exactly as given. Text that Float.parseFloat rejects, such as "" or "abc", makes
     * getWaterRatio throw NumberFormatException on the next read.
     */
    public boolean setWaterRatio(String str) {
        selfCheck();
        return config.setProperty("waterratio", str);
    }

    /**
     * Falls back to "0", which parses to 0.0f, when nothing is stored.
     */
    public float getWaterRatio() {
        selfCheck();
        return Float.parseFloat(config.getProperty("waterratio", "0"));
    }

    /**
     * Density, like water ratio, is free text on write and a float on read, with the fallback
     * 0.0f.
     */
    public boolean setDensity(String str) {
        selfCheck();
        return config.setProperty("density", str);
    }

    public float getDensity() {
        selfCheck();
        return Float.parseFloat(config.getProperty("density", "0"));
    }

    /**
     * Stored under key "zdepth"; getZ reads it back as a float with the fallback 0.0f.
     */
    public boolean setZ(String str) {
        selfCheck();
        return config.setProperty("zdepth", str);
    }

    public float getZ() {
        selfCheck();
        return Float.parseFloat(config.getProperty("zdepth", "0"));
    }

    /**
     * Written as text but read as an int. For example, storing "3.0" makes getSumAx throw
     * NumberFormatException, while "3" reads back as 3.
     */
    public boolean setSumAx(String str) {
        selfCheck();
        return config.setProperty("sumax", str);
    }

    public int getSumAx() {
        selfCheck();
        return Integer.parseInt(config.getProperty("sumax", "0"));
    }

    /**
     * Stores the enum's numeric type, not its name, so getIotTrans can rebuild it with
     * DeviceTransEnum.fromInt. A null argument throws NullPointerException at getType. Every
     * transport setter in this class works the same way.
     */
    public boolean setIotTrans(DeviceTransEnum iotTrans) {
        selfCheck();
        return config.setProperty("iotTrans", String.valueOf(iotTrans.getType()));
    }

    public DeviceTransEnum getIotTrans() {
        selfCheck();
        // Falls back to type 0 when nothing is stored. Which constant 0 maps to is decided by
        // DeviceTransEnum.fromInt.
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("iotTrans", "0")));
    }

    public boolean setIotSerial(String name, int badu) {
        selfCheck();
        // The name goes under "iotSerialName" and the baud under "iotBadurate", the two keys
        // getIotSerial reads. Both writes are attempted before the results are combined.
        boolean result1 = config.setProperty("iotSerialName", name);
        boolean result2 = config.setProperty("iotBadurate", String.valueOf(badu));
        return result1 && result2;
    }

    /**
     * With nothing stored, the name is empty and the baud is 0.
     */
    public DeviceConnection getIotSerial() {
        selfCheck();
        String name = config.getProperty("iotSerialName", "");
        String baudrate = config.getProperty("iotBadurate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    /**
     * Product id, device name and device psk are plain text, each with an empty fallback, and none
     * is parsed.
     */
    public boolean setIotProductId(String product_id) {
        selfCheck();
        return config.setProperty("iotProductId", product_id);
    }

    public String getIotProductId() {
        selfCheck();
        return config.getProperty("iotProductId", "");
    }

    public boolean setIotDeviceName(String deviceName) {
        selfCheck();
        return config.setProperty("iotDeviceName", deviceName);
    }

    public String getIotDeviceName() {
        selfCheck();
        return config.getProperty("iotDeviceName", "");
    }

    public boolean setIotDevicePsk(String devicePsk) {
        selfCheck();
        return config.setProperty("iotDevicePsk", devicePsk);
    }

    public String getIotDevicePsk() {
        selfCheck();
        return config.getProperty("iotDevicePsk", "");
    }

    /**
     * Project name, serial number and machine type are plain text, each with an empty fallback.
     */
    public boolean setSwProjectName(String projectName) {
        selfCheck();
        return config.setProperty("swProjectName", projectName);
    }

    public String getSwProjectName() {
        selfCheck();
        return config.getProperty("swProjectName", "");
    }

    public boolean setSwSn(String sn) {
        selfCheck();
        return config.setProperty("swSn", sn);
    }

    public String getSwSn() {
        selfCheck();
        return config.getProperty("swSn", "");
    }

    public boolean setSwMachineType(String machineType) {
        selfCheck();
        return config.setProperty("swMachineType", machineType);
    }

    public String getSwMachineType() {
        selfCheck();
        return config.getProperty("swMachineType", "");
    }

    /**
     * Uses key "iotSwTrans", separate from "iotTrans", so this transport and the one from
     * setIotTrans are configured independently.
     */
    public boolean setSwIotTrans(DeviceTransEnum iotTrans) {
        selfCheck();
        return config.setProperty("iotSwTrans", String.valueOf(iotTrans.getType()));
    }

    public DeviceTransEnum getSwIotTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("iotSwTrans", "0")));
    }

    public boolean setSwIotSerial(String name, int badu) {
        selfCheck();
        // Writes "iotSwSerialName" and "iotSwBadurate", separate from the keys setIotSerial
        // writes. Both writes run before the results are combined.
        boolean result1 = config.setProperty("iotSwSerialName", name);
        boolean result2 = config.setProperty("iotSwBadurate", String.valueOf(badu));
        return result1 && result2;
    }

    /**
     * With nothing stored, the name is empty and the baud is 0. The baud is parsed as an int, so a
     * non-integer stored value throws NumberFormatException here.
     */
    public DeviceConnection getSwIotSerial() {
        selfCheck();
        String name = config.getProperty("iotSwSerialName", "");
        String baudrate = config.getProperty("iotSwBadurate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    /**
     * User name, password, number and client id are plain text, each with an empty fallback.
     */
    public boolean setSwIotUserName(String userName) {
        selfCheck();
        return config.setProperty("iotSwUserName", userName);
    }

    public String getSwIotUserName() {
        selfCheck();
        return config.getProperty("iotSwUserName", "");
    }

    public boolean setSwIotPassword(String password) {
        selfCheck();
        return config.setProperty("iotSwPassword", password);
    }

    public String getSwIotPassword() {
        selfCheck();
        return config.getProperty("iotSwPassword", "");
    }

    public boolean setSwIotNum(String num) {
        selfCheck();
        return config.setProperty("iotSwNum", num);
    }

    public String getSwIotNum() {
        selfCheck();
        return config.getProperty("iotSwNum", "");
    }

    public boolean setSwIotClientId(String clientId) {
        selfCheck();
        return config.setProperty("iotSwClientId", clientId);
    }

    public String getSwIotClientId() {
        selfCheck();
        return config.getProperty("iotSwClientId", "");
    }

    // ip
    public String getIotAddress() {
        // Address stored under "iotPtAddress" as text with an empty fallback.
        selfCheck();
        return config.getProperty("iotPtAddress", "");
    }

    public boolean setIotAddress(String iotaddress) {
        selfCheck();
        return config.setProperty("iotPtAddress", iotaddress);
    }

    // port
    public String getIotPort() {
        // The port is kept as text with an empty fallback. A caller that converts it must handle
        // the empty case, since Integer.parseInt("") throws NumberFormatException.
        selfCheck();
        return config.getProperty("iotPtPort", "");
    }

    public boolean setIotPort(String iotport) {
        selfCheck();
        return config.setProperty("iotPtPort", iotport);
    }

    // iotUserName
    public String getIotUserName() {
        // User name and password are stored under "iotPtUserName" and "iotPtPassWord", each as
        // plain text with an empty fallback.
        selfCheck();
        return config.getProperty("iotPtUserName", "");
    }

    public boolean setIotUserName(String iotuserName) {
        selfCheck();
        return config.setProperty("iotPtUserName", iotuserName);
    }

    // iotPassWord
    public String getIotPassWord() {
        selfCheck();
        return config.getProperty("iotPtPassWord", "");
    }

    public boolean setIotPassWord(String iotpassWord) {
        selfCheck();
        return config.setProperty("iotPtPassWord", iotpassWord);
    }

    // hall correct
    public int getHallBlock() {
        // Hall block and hall cw are ints with the fallback 0. Their setters store the int as
        // decimal text, so those values always parse back.
        selfCheck();
        return Integer.parseInt(config.getProperty("hallBlock", "0"));
    }

    public boolean setHallBlock(int block) {
        selfCheck();
        return config.setProperty("hallBlock", String.valueOf(block));
    }

    public int getHallCw() {
        selfCheck();
        return Integer.parseInt(config.getProperty("hallCw", "0"));
    }

    public boolean setHallCw(int cw) {
        selfCheck();
        return config.setProperty("hallCw", String.valueOf(cw));
    }

    // gnss
    public DeviceTransEnum getGnssTrans() {
        // Stored under "gnssTrans" as the enum's numeric type, with the fallback type 0.
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("gnssTrans", "0")));
    }

    public boolean setGnssTrans(DeviceTransEnum gnssStrans) {
        selfCheck();
        return config.setProperty("gnssTrans", String.valueOf(gnssStrans.getType()));
    }

    public DeviceConnection getGnssSerial() {
        selfCheck();
        // Unlike most serial getters here, this one has device defaults: port "/dev/ttymxc2", baud
        // 300 and third value 0. Integer.valueOf accepts the same text as Integer.parseInt, and
        // its result is unboxed for the constructor.
        String name = config.getProperty("gnssportname", "/dev/ttymxc2");
        String baudrate = config.getProperty("gnssbandrate", "300");
        String type = config.getProperty("gnsstype", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.valueOf(type));
    }

    /**
     * The baud rate is stored under "gnssbandrate". All three writes are attempted, and the result
     * is true only if all succeed.
     */
    public boolean setGnssSerial(String name, int baudrate, int type) {
        selfCheck();
        boolean result1 = config.setProperty("gnssportname", name);
        boolean result2 = config.setProperty("gnssbandrate", String.valueOf(baudrate));
        // The third argument goes under "gnsstype" and comes back as the third DeviceConnection
        // argument in getGnssSerial.
        boolean result3 = config.setProperty("gnsstype", String.valueOf(type));
        return result1 && result2 && result3;
    }

    /**
     * Azimuth is an int with the fallback 0. The setter's parameter is named cw, but the value
     * goes under "gnssazimuth".
     */
    public int getGnssAzimuth() {
        selfCheck();
        return Integer.parseInt(config.getProperty("gnssazimuth", "0"));
    }

    public boolean setGnssAzimuth(int cw) {
        selfCheck();
        return config.setProperty("gnssazimuth", String.valueOf(cw));
    }

    public AntennaEnum getGnssAntenna() {
        selfCheck();
        // The stored int is mapped to a constant through AntennaEnum.int2mode. The fallback 0 goes
        // through the same mapping.
        return AntennaEnum.int2mode(Integer.parseInt(config.getProperty("gnssantenna", "0")));
    }

    /**
     * Takes the raw int rather than the enum, so the caller must pass a value that
     * AntennaEnum.int2mode accepts.
     */
    public boolean setGnssAntenna(int ant) {
        selfCheck();
        return config.setProperty("gnssantenna", String.valueOf(ant));
    }

    public AltSystemEnum getGnssAltSystem() {
        selfCheck();
        // Stored int mapped through AltSystemEnum.int2Mode, with the fallback 0.
        return AltSystemEnum.int2Mode(Integer.parseInt(config.getProperty("gnssaltSystem", "0")));
    }

    public boolean setGnssAltSystem(int sys) {
        selfCheck();
        return config.setProperty("gnssaltSystem", String.valueOf(sys));
    }

    public MeterMeasurementEnum getMeter() {
        selfCheck();
        // Trims the stored text before parsing, unlike the other integer getters here, so " 2 "
        // reads as 2 rather than throwing. The meter value lives under key "zflow".
        return MeterMeasurementEnum.int2Mode(Integer.parseInt(config.getProperty("zflow", "0").trim()));
    }

    /**
     * Stores the int as decimal text under "zflow". getMeter maps it back through
     * MeterMeasurementEnum.int2Mode.
     */
    public boolean setMeter(int ant) {
        selfCheck();
        return config.setProperty("zflow", String.valueOf(ant));
    }

    public float getAntemmaHeight() {
        selfCheck();
        // Float.valueOf on the stored text, with the fallback "0" (0.0f). Text such as "1,85"
        // throws NumberFormatException.
        return Float.valueOf(config.getProperty("antennaheight", "0"));
    }

    /**
     * The text is stored exactly as given under "antennaheight", so it must be in a form
     * Float.valueOf accepts, for example "1.85", or the getter throws.
     */
    public boolean setAntemmaHeight(String antema2) {
        selfCheck();
        return config.setProperty("antennaheight", antema2);
    }

    public float getAntemmaHeight2() {
        selfCheck();
        return Float.valueOf(config.getProperty("antennaheight2", "0"));
    }

    /**
     * A null argument is stored as "null", which Float.valueOf rejects, so getAntemmaHeight2 would
     * then throw NumberFormatException.
     */
    public boolean setAntemmaHeight2(String antema9) {
        selfCheck();
        return config.setProperty("antennaheight2", String.valueOf(antema9));
    }


    /**
     * The three coordinate corrections use keys coord_correction_x, coord_correction_y and
     * coord_correction_h. Each reads back as a float with the fallback 0.0f.
     */
    public float getGnssCorrectionX() {
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_x", "0"));
    }

    public float getGnssCorrectionY() {
        selfCheck();
        return Float.parseFloat(config.getProperty("coord_correction_y", "0"));
    }

    public float getGnssCorrectionZ() {
        selfCheck();
        // The Z accessors use the "coord_correction_h" key, not a key ending in z.
        return Float.parseFloat(config.getProperty("coord_correction_h", "0"));
    }

    /**
     * Correction setters store text as given. Only text that Float.parseFloat accepts can be read
     * back by the matching getter.
     */
    public boolean setGnssCorrectionX(String gnssCorrectionx) {
        selfCheck();
        return config.setProperty("coord_correction_x", gnssCorrectionx);
    }

    public boolean setGnssCorrectionY(String gnssCorrectiony) {
        selfCheck();
        return config.setProperty("coord_correction_y", gnssCorrectiony);
    }

    public boolean setGnssCorrectionZ(String gnssCorrectionz) {
        selfCheck();
        return config.setProperty("coord_correction_h", gnssCorrectionz);
    }

    // wheel
    public Wheel getWheel() {
        // Each wheel value falls back to "1", so an unconfigured wheel reports 1.0f for length,
        // ground height, left and right.
        selfCheck();
        String len = config.getProperty("diswheellen", "1");
        String ground = config.getProperty("disgroundhight", "1");
        String rightWheel = config.getProperty("diswheelrightlen", "1");
        String leftWheel = config.getProperty("diswheelleftlen", "1");

        Wheel result = new Wheel();
        result.setLen(Float.parseFloat(len));
        result.setGround(Float.parseFloat(ground));
        // Left and right are read into locals by key and set by name, so swapping these two lines
        // would not change the result.
        result.setLeft(Float.parseFloat(leftWheel));
        result.setRight(Float.parseFloat(rightWheel));
        return result;
    }

    /**
     * Arguments come in the order len, ground, right, left, with right before left. A caller who
     * passes left first stores the two lengths under each other's keys.
     */
    public boolean setWheel(float len, float ground, float right, float left) {
        selfCheck();
        // All four writes run before the results are combined, so one failed write does not keep
        // the others from being stored.
        boolean result1 = config.setProperty("diswheellen", String.valueOf(len));
        boolean result2 = config.setProperty("disgroundhight", String.valueOf(ground));
        boolean result3 = config.setProperty("diswheelrightlen", String.valueOf(right));
        boolean result4 = config.setProperty("diswheelleftlen", String.valueOf(left));
        return result1 && result2 && result3 && result4;
    }

    // radio
    public boolean setRadioTrans(DeviceTransEnum radioTrans) {
        // Stored under "radioTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("radioTrans", String.valueOf(radioTrans.getType()));
    }

    public DeviceTransEnum getRadioTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("radioTrans", "0")));
    }

    public DeviceConnection getRadioSerial() {
        selfCheck();
        // Device defaults apply when nothing is stored: port "/dev/ttymxc4", baud 38400 and type
        // 0. The type key is spelled "radiotypt" here and in setRadioSerial, so the pair matches.
        String name = config.getProperty("radioportname", "/dev/ttymxc4");
        String baudrate = config.getProperty("radiobandrate", "38400");
        String type = config.getProperty("radiotypt", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    public boolean setRadioSerial(String name, int baudrate, int type) {
        selfCheck();
        // Writes the three keys getRadioSerial reads. Each write is attempted whatever the earlier
        // ones returned.
        boolean result1 = config.setProperty("radioportname", name);
        boolean result2 = config.setProperty("radiobandrate", String.valueOf(baudrate));
        boolean result3 = config.setProperty("radiotypt", String.valueOf(type));
        return result1 && result2 && result3;
    }

    // trans
    public boolean setTransTrans(DeviceTransEnum transTrans) {
        // Stored under "transTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("transTrans", String.valueOf(transTrans.getType()));
    }

    public DeviceTransEnum getTransTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("transTrans", "0")));
    }

    public DeviceConnection getTransSerial() {
        selfCheck();
        // Defaults are port "/dev/ttyxRUSB1" and baud 38400. This is a two-argument
        // DeviceConnection, so no third value is stored or read for this device.
        String name = config.getProperty("transportname", "/dev/ttyxRUSB1");
        String badu = config.getProperty("transbandrate", "38400");
        return new DeviceConnection(name, Integer.parseInt(badu));
    }

    public boolean setTransSerial(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("transportname", name);
        boolean result2 = config.setProperty("transbandrate", String.valueOf(badu));
        return result1 && result2;
    }

    // diff
    public boolean setDiffTrans(DeviceTransEnum diffTrans) {
        // Stored under "diffTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("diffTrans", String.valueOf(diffTrans.getType()));
    }

    public DeviceTransEnum getDiffTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("diffTrans", "0")));
    }

    public DeviceConnection getDiffSerial() {
        selfCheck();
        // Serial name under "diffSerialName" and baud under "diffBadurate", with fallbacks "" and
        // 0.
        String name = config.getProperty("diffSerialName", "");
        String badu = config.getProperty("diffBadurate", "0");
        return new DeviceConnection(name, Integer.parseInt(badu));
    }

    /**
     * All three values fall back to empty text.
     */
    public NtripParam getDiffParam() {
        selfCheck();
        String userId = config.getProperty("diffUser", "");
        String pwd = config.getProperty("diffPwd", "");
        String mountpoint = config.getProperty("diffMountPoint", "");
        // A new NtripParam is built on each call and holds only String values, so changing the
        // returned object does not alter stored settings until it is passed to setDiffNtrip.
        NtripParam result = new NtripParam();
        result.setUserId(userId);
        result.setPwd(pwd);
        result.setMountpoint(mountpoint);
        return result;
    }

    public boolean setDiffSerial(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("diffSerialName", name);
        boolean result2 = config.setProperty("diffBadurate", String.valueOf(badu));
        return result1 && result2;
    }

    public boolean setDiffNtrip(NtripParam param) {
        selfCheck();
        // param must be non-null, because its getters are called directly. Its three fields go to
        // the keys getDiffParam reads.
        boolean result1 = config.setProperty("diffUser", param.getUserId());
        boolean result2 = config.setProperty("diffPwd", param.getPwd());
        boolean result3 = config.setProperty("diffMountPoint", param.getMountpoint());
        return result1 && result2 && result3;
    }

    // tjs
    public boolean setTjsTrans(DeviceTransEnum tjsTrans) {
        // Stored under "tjsTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("tjsTrans", String.valueOf(tjsTrans.getType()));
    }

    public DeviceTransEnum getTjsTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("tjsTrans", "0")));
    }

    /**
     * Takes a raw int and stores it under "tjsType". getTjsActive maps it back through
     * DeviceActiveEnum.fromInt.
     */
    public boolean setTjsActive(int type) {
        selfCheck();
        return config.setProperty("tjsType", String.valueOf(type));
    }

    public DeviceActiveEnum getTjsActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("tjsType", "0")));
    }

    public DeviceConnection getTjsSerial() {
        selfCheck();
        // Port name and baud default to "" and 0. The keys are the upper-case "TJSPortName" and
        // "TJSBaudRate" that setTjsSerial writes.
        String name = config.getProperty("TJSPortName", "");
        String baudrate = config.getProperty("TJSBaudRate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setTjsSerial(String name, int baudrate) {
        selfCheck();
        boolean result1 = config.setProperty("TJSPortName", name);
        boolean result2 = config.setProperty("TJSBaudRate", String.valueOf(baudrate));
        return result1 && result2;
    }

    /**
     * The target is free text under "TJSTarget", with the fallback "0" on read.
     */
    public boolean setTjsTarget(String target) {
        selfCheck();
        return config.setProperty("TJSTarget", target);
    }

    public String getTjsTarget() {
        selfCheck();
        return config.getProperty("TJSTarget", "0");
    }

    // angle
    public boolean setAngleTrans(DeviceTransEnum angleTrans) {
        // Stored under "angleTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("angleTrans", String.valueOf(angleTrans.getType()));
    }

    public DeviceTransEnum getAngleTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("angleTrans", "0")));
    }

    /**
     * Angle type and angle active use separate keys, "angleType" and "angleActive". The frequency
     * and flow meter groups instead share one key for both.
     */
    public boolean setAngleType(int type) {
        selfCheck();
        return config.setProperty("angleType", String.valueOf(type));
    }

    public int getAngleType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleType", "0"));
    }

    public boolean setAngleActive(int type) {
        selfCheck();
        return config.setProperty("angleActive", String.valueOf(type));
    }

    public DeviceActiveEnum getAngleActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("angleActive", "0")));
    }

    /**
     * The address is written as text but read back with Integer.parseInt. Only decimal integer
     * text such as "3" reads back, and the read fallback is "1", not "0".
     */
    public boolean setAngleAddress(String address) {
        selfCheck();
        return config.setProperty("angleAddress", address);
    }

    public int getAngleAddress() {
        selfCheck();
        return Integer.parseInt(config.getProperty("angleAddress", "1"));
    }

    public DeviceConnection getAngleSerial() {
        selfCheck();
        // The third DeviceConnection argument comes from "angleSeralType", the key setAngleSerial
        // writes. All three fall back to empty or 0.
        String name = config.getProperty("ANGLEPortName", "");
        String baudrate = config.getProperty("ANGLEBaudRate", "0");
        String seraltype = config.getProperty("angleSeralType", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(seraltype));
    }

    public boolean setAngleSerial(String name, int baudrate, int seraltype) {
        selfCheck();
        boolean result1 = config.setProperty("ANGLEPortName", name);
        boolean result2 = config.setProperty("ANGLEBaudRate", String.valueOf(baudrate));
        boolean result3 = config.setProperty("angleSeralType", String.valueOf(seraltype));
        return result1 && result2 && result3;
    }

    /**
     * The target is free text under "ANGLETarget", with the fallback "0" on read.
     */
    public boolean setAngleTarget(String target) {
        selfCheck();
        return config.setProperty("ANGLETarget", target);
    }

    public String getAngleTarget() {
        selfCheck();
        return config.getProperty("ANGLETarget", "0");
    }

    /**
     * Angle X and angle Y are written as text and read as floats with the fallback 0.0f.
     * Non-numeric stored text throws NumberFormatException on read.
     */
    public float getAngleX() {
        selfCheck();
        return Float.parseFloat(config.getProperty("angleX", "0"));
    }

    public boolean setAngleX(String angleX) {
        selfCheck();
        return config.setProperty("angleX", angleX);
    }

    public float getAngleY() {
        selfCheck();
        return Float.parseFloat(config.getProperty("angleY", "0"));
    }

    public boolean setAngleY(String angleY) {
        selfCheck();
        return config.setProperty("angleY", angleY);
    }

    // 钻机开关设置

    public boolean getDrillSpeed() {
        // Reads an on/off switch from "buseDrillSpeedWarn", falling back to
        // Boolean.FALSE.toString(), which is "false".
        selfCheck();
        return Boolean.parseBoolean(config.getProperty("buseDrillSpeedWarn", Boolean.FALSE.toString()));
    }

    /**
     * Stores the text as given. Only "true", in any letter case, switches the warning on when read
     * back; "1" or "on" read as false.
     */
    public boolean setDrillSpeed(String speedValue) {
        selfCheck();
        return config.setProperty("buseDrillSpeedWarn", speedValue);
    }


    /**
     * The warning threshold is free text on write and a float on read, with the fallback 0.0f.
     */
    public float getWarnDrillSpeed() {
        selfCheck();
        return Float.parseFloat(config.getProperty("drillSpeedWarnValue", "0"));
    }

    public boolean setWarnDrillSpeed(String setDrillWarnSpeed) {
        selfCheck();
        return config.setProperty("drillSpeedWarnValue", setDrillWarnSpeed);
    }

    /**
     * Up speed and down speed use keys "upspeed" and "downspeed". Both are free text on write and
     * floats on read, with the fallback 0.0f.
     */
    public float getUpSpeed() {
        selfCheck();
        return Float.parseFloat(config.getProperty("upspeed", "0"));
    }

    public boolean setUpSpeed(String upspeed) {
        selfCheck();
        return config.setProperty("upspeed", upspeed);
    }

    public float getDownSpeed() {
        selfCheck();
        return Float.parseFloat(config.getProperty("downspeed", "0"));
    }

    public boolean setDownSpeed(String downspeed) {
        selfCheck();
        return config.setProperty("downspeed", downspeed);
    }

    /**
     * Standard and non-standard content use the keys "standard_content" and "nostandard_content".
     * Both read back as floats with the fallback 0.0f.
     */
    public float getStandard_content() {
        selfCheck();
        return Float.parseFloat(config.getProperty("standard_content", "0"));
    }

    public boolean setStandard_content(String standard_content) {
        selfCheck();
        return config.setProperty("standard_content", standard_content);
    }

    public float getNoStandard_content() {
        selfCheck();
        return Float.parseFloat(config.getProperty("nostandard_content", "0"));
    }

    public boolean setNoStandard_content(String nostandard_content) {
        selfCheck();
        return config.setProperty("nostandard_content", nostandard_content);
    }

    public int getFilterSpeed() {
        selfCheck();
        // Parsed as an int, so a filter value stored as "2.5" through setFilterSpeed throws
        // NumberFormatException here, while "2" reads as 2.
        return Integer.parseInt(config.getProperty("drillSpeedWarnFilter", "0"));
    }

    public boolean setFilterSpeed(String setFIlterSpeed) {
        selfCheck();
        return config.setProperty("drillSpeedWarnFilter", setFIlterSpeed);
    }


    public boolean setCanTrans(DeviceTransEnum canTrans) {
        // Stored under "canTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("canTrans", String.valueOf(canTrans.getType()));
    }

    public DeviceTransEnum getCanTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("canTrans", "0")));
    }

    public DeviceConnection getCanSerial() {
        selfCheck();
        // Port name and baud come from "CANPortName" and "CANBaudRate", with fallbacks "" and 0.
        String name = config.getProperty("CANPortName", "");
        String baudrate = config.getProperty("CANBaudRate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setCanSerial(String name, int baudrate) {
        selfCheck();
        boolean result1 = config.setProperty("CANPortName", name);
        boolean result2 = config.setProperty("CANBaudRate", String.valueOf(baudrate));
        return result1 && result2;
    }

    /**
     * Stores the pad type under key "canType"; getPadType reads it back as an int with the
     * fallback 0.
     */
    public boolean setPadType(int type) {
        selfCheck();
        return config.setProperty("canType", String.valueOf(type));
    }

    public int getPadType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("canType", "0"));
    }

    // drag pump
    public boolean setDragPumpTrans(DeviceTransEnum dragPumpTrans) {
        // Stored under "dragpumpTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("dragpumpTrans", String.valueOf(dragPumpTrans.getType()));
    }

    public DeviceTransEnum getDragPumpTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("dragpumpTrans", "0")));
    }

    /**
     * Writes the serial keys "dragpumpSerial" and "dragpumpBaudrate", the ones getDragPumpSerial
     * reads. The name argument is stored as the serial port name.
     */
    public boolean setDragPumpIp(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("dragpumpSerial", name);
        boolean result2 = config.setProperty("dragpumpBaudrate", String.valueOf(badu));
        return result1 && result2;
    }

    public DeviceConnection getDragPumpSerial() {
        selfCheck();
        String name = config.getProperty("dragpumpSerial", "");
        String baudrate = config.getProperty("dragpumpBaudrate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    /**
     * electric goes to "dragpumpflow_workvalue" and perfusion to "dragpumpflow_singlevalue". The
     * two getters below read those keys back as raw text with the fallback "0".
     */
    public boolean setDragPumpFlow(String electric, String perfusion) {
        selfCheck();
        boolean result1 = config.setProperty("dragpumpflow_workvalue", electric);
        boolean result2 = config.setProperty("dragpumpflow_singlevalue", perfusion);
        return result1 && result2;
    }

    public String getDragPumpFlowElectric() {
        selfCheck();
        return config.getProperty("dragpumpflow_workvalue", "0");
    }

    public String getDragPumpFlowPerfusion() {
        selfCheck();
        return config.getProperty("dragpumpflow_singlevalue", "0");
    }

    // pressure pump
    public boolean setPressurePumpTrans(DeviceTransEnum pressurePumpTrans) {
        // Stored under "pressurepumpTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("pressurepumpTrans", String.valueOf(pressurePumpTrans.getType()));
    }

    public DeviceTransEnum getPressurePumpTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("pressurepumpTrans", "0")));
    }

    /**
     * Writes name, type and baud, even though the arguments come as name, baud, type. The type key
     * "pressurepumpType" is also written by setPressureType, so whichever of the two runs last
     * sets the value both getters read.
     */
    public boolean setPressurePumpIp(String name, int badu, int type) {
        selfCheck();
        boolean result1 = config.setProperty("pressurepumpSerial", name);
        boolean result2 = config.setProperty("pressurepumpType", String.valueOf(type));
        boolean result3 = config.setProperty("pressurepumpBaudrate", String.valueOf(badu));
        return result1 && result2 && result3;
    }

    public DeviceConnection getPressurePumpSerial() {
        selfCheck();
        String name = config.getProperty("pressurepumpSerial", "");
        String baudrate = config.getProperty("pressurepumpBaudrate", "0");
        String type = config.getProperty("pressurepumpType", "0");
        // The third DeviceConnection argument is read from "pressurepumpType", the same key
        // getPressureType parses.
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    /**
     * Active state has its own key, "pressurepumpActive", apart from the type key.
     */
    public boolean setPressureActive(int active) {
        selfCheck();
        return config.setProperty("pressurepumpActive", String.valueOf(active));
    }

    public DeviceActiveEnum getPressureActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("pressurepumpActive", "0")));
    }

    public int getPressureAddress() {
        selfCheck();
        // The address falls back to "1", not "0". setPressureAddress stores text, so only decimal
        // integer text parses back.
        return Integer.parseInt(config.getProperty("pressurepumpAddress", "1"));
    }

    public boolean setPressureType(int type) {
        selfCheck();
        return config.setProperty("pressurepumpType", String.valueOf(type));
    }

    public int getPressureType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("pressurepumpType", "0"));
    }

    public boolean setPressureAddress(String address) {
        selfCheck();
        return config.setProperty("pressurepumpAddress", address);
    }

    /**
     * Uses key "pressuretype", which is a different key from "pressurepumpType", so this value is
     * independent of setPressureType.
     */
    public boolean setKG1PressureType(int type) {
        selfCheck();
        return config.setProperty("pressuretype", String.valueOf(type));
    }

    public int getKG1PressureType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("pressuretype", "0"));
    }

    /**
     * The interval is stored under "laser2Interval", the key getKG1Interval reads as a float with
     * the fallback 0.0f.
     */
    public boolean setKG1Interval(String interval) {
        selfCheck();
        return config.setProperty("laser2Interval", interval);
    }

    public float getKG1Interval() {
        selfCheck();
        return Float.parseFloat(config.getProperty("laser2Interval", "0"));
    }

    // pressure pump 2
    public boolean setPressurePumpTrans2(DeviceTransEnum pressurePumpTrans) {
        // The second pressure pump repeats the first one's keys with a "2" suffix, so the two
        // pumps are configured independently.
        selfCheck();
        return config.setProperty("pressurepumpTrans2", String.valueOf(pressurePumpTrans.getType()));
    }

    public DeviceTransEnum getPressurePumpTrans2() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("pressurepumpTrans2", "0")));
    }

    /**
     * As with the first pump, "pressurepumpType2" is written both here and by setPressureType2,
     * and the later call wins.
     */
    public boolean setPressurePumpIp2(String name, int badu, int type) {
        selfCheck();
        boolean result1 = config.setProperty("pressurepumpSerial2", name);
        boolean result2 = config.setProperty("pressurepumpType2", String.valueOf(type));
        boolean result3 = config.setProperty("pressurepumpBaudrate2", String.valueOf(badu));
        return result1 && result2 && result3;
    }

    public DeviceConnection getPressurePumpSerial2() {
        selfCheck();
        String name = config.getProperty("pressurepumpSerial2", "");
        String baudrate = config.getProperty("pressurepumpBaudrate2", "0");
        String type = config.getProperty("pressurepumpType2", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    public boolean setPressureActive2(int active) {
        selfCheck();
        return config.setProperty("pressurepumpActive2", String.valueOf(active));
    }

    public DeviceActiveEnum getPressureActive2() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("pressurepumpActive2", "0")));
    }

    public int getPressureAddress2() {
        selfCheck();
        // The address falls back to "1", like the first pump's address.
        return Integer.parseInt(config.getProperty("pressurepumpAddress2", "1"));
    }

    public boolean setPressureType2(int type) {
        selfCheck();
        return config.setProperty("pressurepumpType2", String.valueOf(type));
    }

    public int getPressureType2() {
        selfCheck();
        return Integer.parseInt(config.getProperty("pressurepumpType2", "0"));
    }

    public boolean setPressureAddress2(String address) {
        selfCheck();
        return config.setProperty("pressurepumpAddress2", address);
    }

    /**
     * Car horizontal, offset data, location and distance are free text with the fallback "0". None
     * of them is parsed here.
     */
    public boolean setCarhorizontal(String carhorizontal) {
        selfCheck();
        return config.setProperty("carhorizontal", carhorizontal);
    }

    public String getCarhorizontal() {
        selfCheck();
        return config.getProperty("carhorizontal", "0");
    }

    public boolean setoffsetdata(String offsetdata) {
        selfCheck();
        return config.setProperty("offsetdata", offsetdata);
    }

    public String getoffsetdata() {
        selfCheck();
        return config.getProperty("offsetdata", "0");
    }

    public boolean setLocation(String location) {
        selfCheck();
        return config.setProperty("location", location);
    }

    public String getLocation() {
        selfCheck();
        return config.getProperty("location", "0");
    }

    public boolean setDistance(String distance) {
        selfCheck();
        return config.setProperty("distance", distance);
    }

    public String getDistance() {
        selfCheck();
        return config.getProperty("distance", "0");
    }

    /**
     * Side-panel and expansion-spray values live under the pressurepump-prefixed keys. Both are
     * raw text with the fallback "0".
     */
    public boolean setSidepanelElectric(String sidepanel) {
        selfCheck();
        return config.setProperty("pressurepumpSidepanel", sidepanel);
    }

    public String getSidepanelElectric() {
        selfCheck();
        return config.getProperty("pressurepumpSidepanel", "0");
    }

    public boolean setExpansionsprayElectric(String expansionspray) {
        selfCheck();
        return config.setProperty("pressurepumpExpansionspray", expansionspray);
    }

    public String getExpansionsprayElectric() {
        selfCheck();
        return config.getProperty("pressurepumpExpansionspray", "0");
    }

    // pull
    public boolean setPullTrans(DeviceTransEnum pullTrans) {
        // Stored under "pullTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("pullTrans", String.valueOf(pullTrans.getType()));
    }

    public DeviceTransEnum getPullTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("pullTrans", "0")));
    }

    public DeviceConnection getPullSerial() {
        selfCheck();
        // Port name and baud come from "PULLPortName" and "PULLBaudRate", with fallbacks "" and 0.
        String name = config.getProperty("PULLPortName", "");
        String baudrate = config.getProperty("PULLBaudRate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setPullSerial(String name, int baudrate) {
        selfCheck();
        boolean result1 = config.setProperty("PULLPortName", name);
        boolean result2 = config.setProperty("PULLBaudRate", String.valueOf(baudrate));
        return result1 && result2;
    }




    // KG1
    public boolean setKG1Trans(DeviceTransEnum pullTrans) {
        // Stored under "laser2Trans" even though the parameter is named pullTrans. getKG1Trans
        // reads that same key.
        selfCheck();
        return config.setProperty("laser2Trans", String.valueOf(pullTrans.getType()));
    }

    public DeviceTransEnum getKG1Trans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("laser2Trans", "0")));
    }

    public DeviceConnection getKG1Serial() {
        selfCheck();
        // All three values come from the laser2-prefixed keys that setKG1Serial writes, with
        // fallbacks "" and 0.
        String name = config.getProperty("laser2PortName", "");
        String baudrate = config.getProperty("laser2BaudRate", "0");
        String seraltype = config.getProperty("laser2SerialType", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(seraltype));
    }

    public boolean setKG1Serial(String name, int baudrate, int seraltype) {
        selfCheck();
        boolean result1 = config.setProperty("laser2PortName", name);
        boolean result2 = config.setProperty("laser2BaudRate", String.valueOf(baudrate));
        boolean result3 = config.setProperty("laser2SerialType", String.valueOf(seraltype));
        return result1 && result2 && result3;
    }

    // electric

    public boolean setElectricTrans(DeviceTransEnum electricTrans) {
        // Stored under "electricTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("electricTrans", String.valueOf(electricTrans.getType()));
    }

    public DeviceTransEnum getElectricTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("electricTrans", "0")));
    }

    /**
     * The active state is written under "electricType". getElectricActive maps it back through
     * DeviceActiveEnum.fromInt.
     */
    public boolean setElectricActive(int active) {
        selfCheck();
        return config.setProperty("electricType", String.valueOf(active));
    }

    public DeviceActiveEnum getElectricActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("electricType", "0")));
    }

    public DeviceConnection getElectricSerial() {
        selfCheck();
        String name = config.getProperty("ELECTRICPortName", "");
        String baudrateTx = config.getProperty("electricTypeTx", "0");
        String baudrate = config.getProperty("ELECTRICBaudRate", "0");
        // The third DeviceConnection argument comes from "electricTypeTx"; both numbers fall back
        // to 0 and are parsed as ints.
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(baudrateTx));
    }

    /**
     * Arguments come as name, baudrate, baudrateTx. baudrateTx is stored under "electricTypeTx"
     * and baudrate under "ELECTRICBaudRate", the keys getElectricSerial reads.
     */
    public boolean setElectricSerial(String name, int baudrate, int baudrateTx) {
        selfCheck();
        boolean result1 = config.setProperty("ELECTRICPortName", name);
        boolean result2 = config.setProperty("electricTypeTx", String.valueOf(baudrateTx));
        boolean result3 = config.setProperty("ELECTRICBaudRate", String.valueOf(baudrate));
        return result1 && result2 && result3;
    }

    /**
     * The target is free text under "ELECTRICTarget", with the fallback "0" on read.
     */
    public boolean setElectricTarget(String target) {
        selfCheck();
        return config.setProperty("ELECTRICTarget", target);
    }

    public String getElectricTarget() {
        selfCheck();
        return config.getProperty("ELECTRICTarget", "0");
    }

    /**
     * The argument only picks the fallback: the exact text "DEFAULT_SCALE" gives "1" when nothing
     * is stored, and any other text gives "0". A stored value is returned either way. equals is
     * called on the argument, so null throws NullPointerException.
     */
    public String getElectricThreshold(String default_scale) {
        // The comparison is case-sensitive, so "default_scale" takes the "0" branch.
        if (default_scale.equals("DEFAULT_SCALE")) {
            selfCheck();
            return config.getProperty("ELECTRIC_threshold", "1");
        } else {
            selfCheck();
            return config.getProperty("ELECTRIC_threshold", "0");
        }
    }

    // electric 2
    public boolean setElectricTrans2(DeviceTransEnum electricTrans) {
        // The second electric device repeats the first one's keys with a "2" suffix. Its active
        // key is spelled "ELECTRICtype2".
        selfCheck();
        return config.setProperty("electricTrans2", String.valueOf(electricTrans.getType()));
    }

    public DeviceTransEnum getElectricTrans2() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("electricTrans2", "0")));
    }

    public boolean setElectricActive2(int active) {
        selfCheck();
        return config.setProperty("ELECTRICtype2", String.valueOf(active));
    }

    public DeviceActiveEnum getElectricActive2() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("ELECTRICtype2", "0")));
    }

    public DeviceConnection getElectricSerial2() {
        selfCheck();
        // Same layout as getElectricSerial: the third argument comes from "electricTypeTx2", and
        // both numbers fall back to 0.
        String name = config.getProperty("ELECTRICPortName2", "");
        String baudrateTx = config.getProperty("electricTypeTx2", "0");
        String baudrate = config.getProperty("ELECTRICBaudRate2", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(baudrateTx));
    }

    public boolean setElectricSerial2(String name, int baudrate, int baudrateTx) {
        selfCheck();
        // Writes the three keys getElectricSerial2 reads. Each write runs before the results are
        // combined.
        boolean result1 = config.setProperty("ELECTRICPortName2", name);
        boolean result2 = config.setProperty("electricTypeTx2", String.valueOf(baudrateTx));
        boolean result3 = config.setProperty("ELECTRICBaudRate2", String.valueOf(baudrate));
        return result1 && result2 && result3;
    }

    public boolean setElectricTarget2(String target) {
        selfCheck();
        return config.setProperty("ELECTRICTarget2", target);
    }

    public String getElectricTarget2() {
        selfCheck();
        return config.getProperty("ELECTRICTarget2", "0");
    }

    /**
     * Same rule as getElectricThreshold, on key "ELECTRIC_threshold2": "DEFAULT_SCALE" picks the
     * fallback "1", anything else "0", and a null argument throws.
     */
    public String getElectricThreshold2(String default_scale) {
        if (default_scale.equals("DEFAULT_SCALE")) {
            selfCheck();
            return config.getProperty("ELECTRIC_threshold2", "1");
        } else {
            selfCheck();
            return config.getProperty("ELECTRIC_threshold2", "0");
        }
    }

    /**
     * Writes the key both getElectricThreshold branches read. Once a value is stored, the caller's
     * DEFAULT_SCALE choice no longer changes the result.
     */
    public boolean setElectricThreshold(String threshold) {
        selfCheck();
        return config.setProperty("ELECTRIC_threshold", threshold);
    }

    public boolean setPressureThreshold(String threshold) {
        selfCheck();
        return config.setProperty("pressurepump_threshold", threshold);
    }

    /**
     * For example, with nothing stored, getPressureThreshold("DEFAULT_SCALE") returns "1" and
     * getPressureThreshold("x") returns "0". After setPressureThreshold("5"), both return "5".
     */
    public String getPressureThreshold(String default_scale) {
        if (default_scale.equals("DEFAULT_SCALE")) {
            selfCheck();
            return config.getProperty("pressurepump_threshold", "1");
        } else {
            selfCheck();
            return config.getProperty("pressurepump_threshold", "0");
        }
    }

    public boolean setElectricThreshold2(String threshold) {
        selfCheck();
        return config.setProperty("ELECTRIC_threshold2", threshold);
    }


    /**
     * Work, hydraulic, warning, pattern and length values are raw text with the fallback "0".
     * Their setters store the argument as given.
     */
    public String getElectricWork() {
        selfCheck();
        return config.getProperty("electricWork", "0");
    }

    public boolean setElectricWork(String electricWork) {
        selfCheck();
        return config.setProperty("electricWork", electricWork);
    }

    public String getElectricHydraulic() {
        selfCheck();
        return config.getProperty("electrichydraulic", "0");
    }

    public boolean setElectricHydraulic(String electriHydraulic) {
        selfCheck();
        return config.setProperty("electrichydraulic", electriHydraulic);
    }

    public String getElectricWarn() {
        selfCheck();
        return config.getProperty("electricWarning", "0");
    }

    public boolean setElectricWarn(String electriWarn) {
        selfCheck();
        return config.setProperty("electricWarning", electriWarn);
    }

    public String getElectricPattern() {
        selfCheck();
        return config.getProperty("electricpattern", "0");

    }

    public boolean setElectricPattern(String num) {
        selfCheck();
        return config.setProperty("electricpattern", num);
    }

    public String getElectricLength() {
        selfCheck();
        return config.getProperty("electriclength", "0");
    }

    public boolean setElectricLength(String length) {
        selfCheck();
        return config.setProperty("electriclength", length);
    }

    // encoder
    public boolean setEncoderTrans(DeviceTransEnum encoderTrans) {
        // Stored under "encoderTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("encoderTrans", String.valueOf(encoderTrans.getType()));
    }

    public DeviceTransEnum getEncoderTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("encoderTrans", "0")));
    }

    /**
     * Active and type are separate keys here, "encoderActive" and "encoderType", so changing one
     * leaves the other as it was.
     */
    public boolean setEncoderActive(int active) {
        selfCheck();
        return config.setProperty("encoderActive", String.valueOf(active));
    }

    public DeviceActiveEnum getEncoderActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("encoderActive", "0")));
    }

    public int getEncoderType() {
        selfCheck();
        return Integer.parseInt(config.getProperty("encoderType", "0"));
    }

    public boolean setEncoderType(int type) {
        selfCheck();
        return config.setProperty("encoderType", String.valueOf(type));
    }

    public boolean setEncoderAddress(String address) {
        selfCheck();
        return config.setProperty("encoderAddress", address);
    }

    public int getEncoderAddress() {
        selfCheck();
        // The address falls back to "1". setEncoderAddress stores text, so only decimal integer
        // text reads back.
        return Integer.parseInt(config.getProperty("encoderAddress", "1"));
    }

    public DeviceConnection getEncoderSerial() {
        selfCheck();
        String name = config.getProperty("encoderPortName", "");
        String baudrate = config.getProperty("encoderBaudRate", "0");
        // The third DeviceConnection argument comes from "encoderSerialtype", written by
        // setEncoderSerial.
        String seraltype = config.getProperty("encoderSerialtype", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(seraltype));
    }

    public boolean setEncoderSerial(String name, int baudrate, int seraltype) {
        selfCheck();
        boolean result1 = config.setProperty("encoderPortName", name);
        boolean result2 = config.setProperty("encoderBaudRate", String.valueOf(baudrate));
        boolean result3 = config.setProperty("encoderSerialtype", String.valueOf(seraltype));
        return result1 && result2 && result3;
    }

    public float getEncoderUnit() {
        selfCheck();
        // The unit is a float with the fallback 0.0f. setEncoderUnit writes String.valueOf(float),
        // which Float.parseFloat reads back to the same value, for example 0.5f to "0.5" and back.
        return Float.parseFloat(config.getProperty("encoderUnit", "0"));
    }

    public boolean setEncoderUnit(float unit) {
        selfCheck();
        return config.setProperty("encoderUnit", String.valueOf(unit));
    }

    public float getEncoderBase() {
        selfCheck();
        // The base works like the unit: a float stored as decimal text, with the fallback 0.0f.
        return Float.parseFloat(config.getProperty("encoderBase", "0"));
    }

    public boolean setEncoderBase(float base) {
        selfCheck();
        return config.setProperty("encoderBase", String.valueOf(base));
    }

    public float getRunOfSteel() {
        selfCheck();
        // Stored under "eetterrain_runofsteel". The setter takes a float, so the value always
        // parses back.
        return Float.parseFloat(config.getProperty("eetterrain_runofsteel", "0"));
    }

    public boolean setRunOfSteel(float num) {
        selfCheck();
        return config.setProperty("eetterrain_runofsteel", String.valueOf(num));
    }

    public float getIntoRock() {
        selfCheck();
        // Stored under "et_encoder_intorock", a float with the fallback 0.0f.
        return Float.parseFloat(config.getProperty("et_encoder_intorock", "0"));
    }

    public boolean setIntoRock(float encoder_intorock) {
        selfCheck();
        return config.setProperty("et_encoder_intorock", String.valueOf(encoder_intorock));
    }

    public float getEetterrain_elevation() {
        selfCheck();
        // Elevation uses key "eetterrain_elevation". Clearance below uses "et_terrain_clearance",
        // so the two prefixes differ even though the method names match.
        return Float.parseFloat(config.getProperty("eetterrain_elevation", "0"));
    }

    public boolean setEetterrain_elevation(float eetterrain_elevation) {
        selfCheck();
        return config.setProperty("eetterrain_elevation", String.valueOf(eetterrain_elevation));
    }

    public float getEetterrain_clearance() {
        selfCheck();
        return Float.parseFloat(config.getProperty("et_terrain_clearance", "0"));
    }

    public boolean setEetterrain_clearance(float eetterrain_clearance) {
        selfCheck();
        return config.setProperty("et_terrain_clearance", String.valueOf(eetterrain_clearance));
    }

    /**
     * Stores the pile mode under "flowmeter_Models" as free text. getPileModes returns it unparsed
     * with the fallback "0".
     */
    public boolean setPileModes(String pileMode) {
        selfCheck();
        return config.setProperty("flowmeter_Models", pileMode);
    }

    public String getPileModes() {
        selfCheck();
        return config.getProperty("flowmeter_Models", "0");
    }

    //环管判断
    public boolean sethg(String huangguan) {
        // Stored under key "huanguan" as text. gethg returns it unparsed with the fallback "0".
        selfCheck();
        return config.setProperty("huanguan", huangguan);
    }

    public String gethg() {
        selfCheck();
        return config.getProperty("huanguan", "0");
    }





    /**
     * Ranks is raw text with the fallback "0". The setter wraps its argument in String.valueOf, so
     * null is stored as "null".
     */
    public String getRanks() {
        selfCheck();
        return config.getProperty("ranks", "0");
    }

    public boolean setRanks(String ranks) {
        selfCheck();
        return config.setProperty("ranks", String.valueOf(ranks));
    }

    // frequency

    public int getFrequencyType() {
        // Reads "frequencyType", the same key getFrequencyActive reads, so the type and the active
        // state are one stored number.
        selfCheck();
        return Integer.parseInt(config.getProperty("frequencyType", "0"));
    }

    public int getFrequencyAddress() {
        selfCheck();
        // The address falls back to "1". setFrequencyAddress stores text, so only decimal integer
        // text parses back.
        return Integer.parseInt(config.getProperty("frequencyAddress", "1"));
    }

    public boolean setFrequencyTrans(DeviceTransEnum frequencyTrans) {
        // Stored under "frequencyTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("frequencyTrans", String.valueOf(frequencyTrans.getType()));
    }

    public DeviceTransEnum getFrequencyTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("frequencyTrans", "0")));
    }

    /**
     * Writes "frequencyType", the same key setFrequencyType writes. For example,
     * setFrequencyActive(2) makes getFrequencyType return 2.
     */
    public boolean setFrequencyActive(int active) {
        selfCheck();
        return config.setProperty("frequencyType", String.valueOf(active));
    }

    public boolean setFrequencyType(int type) {
        selfCheck();
        return config.setProperty("frequencyType", String.valueOf(type));
    }

    public boolean setFrequencyAddress(String address) {
        selfCheck();
        return config.setProperty("frequencyAddress", address);
    }

    public DeviceActiveEnum getFrequencyActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("frequencyType", "0")));
    }

    /**
     * Writes the serial keys "frequencySerial" and "frequencyBaudrate", the ones
     * getFrequencySerial reads.
     */
    public boolean setFrequencyIp(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("frequencySerial", name);
        boolean result2 = config.setProperty("frequencyBaudrate", String.valueOf(badu));
        return result1 && result2;
    }

    public DeviceConnection getFrequencySerial() {
        selfCheck();
        String name = config.getProperty("frequencySerial", "");
        String baudrate = config.getProperty("frequencyBaudrate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    // flowMeter

    public int getFlowMeterType() {
        // Reads "flowmeterType", the same key getFlowMeterActive reads and both setFlowMeterActive
        // and setFlowMeterType write.
        selfCheck();
        return Integer.parseInt(config.getProperty("flowmeterType", "0"));
    }

    public int getFlowMeterAddress() {
        selfCheck();
        // The address falls back to "1", like the other device addresses here.
        return Integer.parseInt(config.getProperty("flowmeterAddress", "1"));
    }

    public boolean setFlowMeterTrans(DeviceTransEnum flowMeterTrans) {
        // Stored under "flowmeterTrans" as the enum's numeric type, with the fallback type 0 on
        // read.
        selfCheck();
        return config.setProperty("flowmeterTrans", String.valueOf(flowMeterTrans.getType()));
    }

    public DeviceTransEnum getFlowMeterTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("flowmeterTrans", "0")));
    }

    /**
     * Writes "flowmeterType", so it replaces whatever setFlowMeterType stored last, and the other
     * way round.
     */
    public boolean setFlowMeterActive(int active) {
        selfCheck();
        return config.setProperty("flowmeterType", String.valueOf(active));
    }

    public boolean setFlowMeterType(int type) {
        selfCheck();
        return config.setProperty("flowmeterType", String.valueOf(type));
    }

    public boolean setFlowMeterAddress(String address) {
        selfCheck();
        return config.setProperty("flowmeterAddress", address);
    }

    public DeviceActiveEnum getFlowMeterActive() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("flowmeterType", "0")));
    }

    /**
     * The type argument goes to "flowmeterSerialtype", not to "flowmeterType", so the serial type
     * is apart from the type and active value above.
     */
    public boolean setFlowMeterIp(String name, int badu, int type) {
        selfCheck();
        boolean result1 = config.setProperty("flowmeterSerial", name);
        boolean result2 = config.setProperty("flowmeterSerialtype", String.valueOf(type));
        boolean result3 = config.setProperty("flowmeterBaudrate", String.valueOf(badu));
        return result1 && result2 && result3;
    }

    public DeviceConnection getFlowMeterSerial() {
        selfCheck();
        String name = config.getProperty("flowmeterSerial", "");
        String baudrate = config.getProperty("flowmeterBaudrate", "0");
        String type = config.getProperty("flowmeterSerialtype", "0");
        // The third DeviceConnection argument comes from "flowmeterSerialtype", matching
        // setFlowMeterIp.
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(type));
    }


    // flowMeter 2
    public int getFlowMeterType2() {
        // The second flow meter repeats the first one's keys with a "2" suffix. Its type and
        // active value also share one key, "flowmeterType2".
        selfCheck();
        return Integer.parseInt(config.getProperty("flowmeterType2", "0"));
    }

    public int getFlowMeterAddress2() {
        selfCheck();
        return Integer.parseInt(config.getProperty("flowmeterAddress2", "1"));
    }

    public boolean setFlowMeterTrans2(DeviceTransEnum flowMeterTrans) {
        selfCheck();
        return config.setProperty("flowmeterTrans2", String.valueOf(flowMeterTrans.getType()));
    }

    public DeviceTransEnum getFlowMeterTrans2() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("flowmeterTrans2", "0")));
    }

    public boolean setFlowMeterActive2(int active) {
        selfCheck();
        return config.setProperty("flowmeterType2", String.valueOf(active));
    }

    public boolean setFlowMeterType2(int type) {
        selfCheck();
        return config.setProperty("flowmeterType2", String.valueOf(type));
    }

    public boolean setFlowMeterAddress2(String address) {
        selfCheck();
        return config.setProperty("flowmeterAddress2", address);
    }

    public DeviceActiveEnum getFlowMeterActive2() {
        selfCheck();
        return DeviceActiveEnum.fromInt(Integer.parseInt(config.getProperty("flowmeterType2", "0")));
    }

    /**
     * Only name and baud are stored for the second flow meter, and getFlowMeterSerial2 builds a
     * two-argument DeviceConnection to match.
     */
    public boolean setFlowMeterIp2(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("flowmeterSerial2", name);
        boolean result2 = config.setProperty("flowmeterBaudrate2", String.valueOf(badu));
        return result1 && result2;
    }

    public DeviceConnection getFlowMeterSerial2() {
        selfCheck();
        String name = config.getProperty("flowmeterSerial2", "");
        String baudrate = config.getProperty("flowmeterBaudrate2", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    //sys

    public boolean setSysTrans(DeviceTransEnum sysTrans) {
        // Stored under "sysTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("sysTrans", String.valueOf(sysTrans.getType()));
    }

    public DeviceTransEnum getSysTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("sysTrans", "0")));
    }

    /**
     * Serial name and baud come from "sysSerial" and "sysBaudrate", with fallbacks "" and 0.
     */
    public DeviceConnection getSysSerial() {
        selfCheck();
        String name = config.getProperty("sysSerial", "");
        String baudrate = config.getProperty("sysBaudrate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setSysSerial(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("sysSerial", name);
        boolean result2 = config.setProperty("sysBaudrate", String.valueOf(badu));
        return result1 && result2;
    }

    /**
     * Upload transport and upload serial follow the same layout under the upload-prefixed keys.
     */
    public boolean setUploadTrans(DeviceTransEnum uploadTrans) {
        selfCheck();
        return config.setProperty("uploadTrans", String.valueOf(uploadTrans.getType()));
    }

    public DeviceTransEnum getUploadTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("uploadTrans", "0")));
    }

    public DeviceConnection getUploadSerial() {
        selfCheck();
        String name = config.getProperty("uploadSerial", "");
        String baudrate = config.getProperty("uploadBaudrate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setUploadSerial(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("uploadSerial", name);
        boolean result2 = config.setProperty("uploadBaudrate", String.valueOf(badu));
        return result1 && result2;
    }

    // hall
    public boolean setHallTrans(DeviceTransEnum hallTrans) {
        // Stored under "hallTrans" as the enum's numeric type, with the fallback type 0 on read.
        selfCheck();
        return config.setProperty("hallTrans", String.valueOf(hallTrans.getType()));
    }

    public DeviceTransEnum getHallTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("hallTrans", "0")));
    }

    public DeviceConnection getHallSerial() {
        selfCheck();
        String name = config.getProperty("hallSerial", "");
        String type = config.getProperty("halltype", "0");
        String baudrate = config.getProperty("hallBaudrate", "0");
        // The third DeviceConnection argument comes from "halltype". Baud and type are parsed as
        // ints with the fallback 0.
        return new DeviceConnection(name, Integer.parseInt(baudrate), Integer.parseInt(type));
    }

    /**
     * Arguments come as name, badu, type, but the writes go name, type, baud. Order does not
     * affect what getHallSerial reads.
     */
    public boolean setHallSerial(String name, int badu, int type) {
        selfCheck();
        boolean result1 = config.setProperty("hallSerial", name);
        boolean result2 = config.setProperty("halltype", String.valueOf(type));
        boolean result3 = config.setProperty("hallBaudrate", String.valueOf(badu));
        return result1 && result2 && result3;
    }

    // sixents


    public boolean setSixentsTrans(DeviceTransEnum sixentsTrans) {
        // This group is stored under keys with the "sdcCors" prefix. The transport is kept as the
        // enum's numeric type, with the fallback type 0.
        selfCheck();
        return config.setProperty("sdcCorsTrans", String.valueOf(sixentsTrans.getType()));
    }

    public DeviceTransEnum getSixentsTrans() {
        selfCheck();
        return DeviceTransEnum.fromInt(Integer.parseInt(config.getProperty("sdcCorsTrans", "0")));
    }

    public DeviceConnection getSixentsSerial() {
        selfCheck();
        // Serial name and baud come from "sdcCorsSerialName" and "sdcCorsBadurate", with fallbacks
        // "" and 0.
        String name = config.getProperty("sdcCorsSerialName", "");
        String baudrate = config.getProperty("sdcCorsBadurate", "0");
        return new DeviceConnection(name, Integer.parseInt(baudrate));
    }

    public boolean setSixentsSerial(String name, int badu) {
        selfCheck();
        boolean result1 = config.setProperty("sdcCorsSerialName", name);
        boolean result2 = config.setProperty("sdcCorsBadurate", String.valueOf(badu));
        return result1 && result2;
    }

    //ak
    public boolean setSixentsAk(String sixentsAk) {
        // Stored under "sdcCorsAk" as plain text; the getter's fallback is empty text.
        selfCheck();
        return config.setProperty("sdcCorsAk", sixentsAk);
    }

    public String getSixentsAk() {
        selfCheck();
        return config.getProperty("sdcCorsAk", "");
    }

    //as
    public boolean setSixentsAs(String sixentsAs) {
        // Stored under "sdcCorsAs" as plain text; the getter's fallback is empty text.
        selfCheck();
        return config.setProperty("sdcCorsAs", sixentsAs);
    }

    public String getSixentsAs() {
        selfCheck();
        return config.getProperty("sdcCorsAs", "");
    }

    //sn
    public boolean setSixentsSn(String sixentsSn) {
        // Stored under "sdcCorsSn" as plain text, with an empty fallback.
        selfCheck();
        return config.setProperty("sdcCorsSn", sixentsSn);
    }

    public String getSixentsSn() {
        selfCheck();
        return config.getProperty("sdcCorsSn", "");
    }

    //name
    public boolean setSixentsName(String sixentsName) {
        // Name and password use "sdcCorsName" and "sdcCorsPwd", each with an empty fallback.
        selfCheck();
        return config.setProperty("sdcCorsName", sixentsName);
    }

    public String getSixentsName() {
        selfCheck();
        return config.getProperty("sdcCorsName", "");
    }

    //pwd
    public boolean setSixentsPwd(String sixentsPwd) {
        selfCheck();
        return config.setProperty("sdcCorsPwd", sixentsPwd);
    }

    public String getSixentsPwd() {
        selfCheck();
        return config.getProperty("sdcCorsPwd", "");
    }

    public boolean setSixentsMount(String mount) {
        selfCheck();
        return config.setProperty("sdcCorsMountPoint", mount);
    }

    public String getSixentsMount() {
        selfCheck();
        // Unlike the other text fields in this group, the mount point falls back to a fixed
        // non-empty text rather than empty text.
        return config.getProperty("sdcCorsMountPoint", "RTCM33_GRCEJ");
    }

    /**
     * Stores the int as decimal text under "sdcCorsType", so it always parses back in
     * getSixentsType.
     */
    public boolean setSixentsType(int type) {
        selfCheck();
        return config.setProperty("sdcCorsType", String.valueOf(type));
    }

    public int getSixentsType() {
        selfCheck();
        String type = "0";
        // Integer.valueOf accepts the same text as parseInt, and its result is unboxed to int. A
        // non-integer stored value throws NumberFormatException.
        return Integer.valueOf(config.getProperty("sdcCorsType", type));
    }

}
