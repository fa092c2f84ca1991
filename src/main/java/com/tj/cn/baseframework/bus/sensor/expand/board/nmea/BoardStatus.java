/*
 * Holds the latest receiver state pieced together from NMEA sentences: position, DOP values,
 * speed, bearing and fix quality, plus a map of satellites keyed by PRN and a list of PRNs used in
 * the current fix. setTimestamp latches the first timestamp as the start time and zeroes the
 * satellite count whenever the timestamp changes. setFixTimestamp latches the first fix, and
 * getTTFF subtracts the two. getFixLocation turns the primary position into an Android Location,
 * and clear resets the state, TTFF start included.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BoardStatus {

    /**
     * Written only by setFixTimestamp; it also becomes the time of the Location from
     * getFixLocation.
     */
    private long fixTimestamp;//定位成功的时间毫秒数
    /**
     * Timestamp of the current sentence group; when it changes in setTimestamp, numSatellites is
     * reset to 0.
     */
    private long timestamp;
    /**
     * Latched by the first setTimestamp call while it is 0, so it stays fixed until clear.
     */
    private long startTimestamp;//第一次设置时间戳时记录的开始时间
    /**
     * Latched by the first setFixTimestamp call while it is 0 and reset only by clearTTFF or
     * clear.
     */
    private long firstFixTimestamp = 0;//第一次定位成功的时间毫秒数，用于计算TTFF

    /**
     * Multiplied by HDOP to give the Location accuracy; the constructor leaves it at 0, while
     * clear sets it to 10.
     */
    private float precision;/* estimated precision of location */
    private float PDOP;/*	位置精确定值	*/
    private float HDOP;/*	水平精度因子	*/
    private float VDOP;/*	垂直精度因子	*/

    /**
     * The Gps1 position is what getFixLocation exports; the Gps2 set is stored separately and only
     * reached through its getters.
     */
    private double latGps1;
    /**
     * getFixLocation does not read the hemisphere strings, so latGps1 and lngGps1 go into the
     * Location as stored.
     */
    private String nsGps = "N";
    private String ewGps = "E";
    private double lngGps1;
    private double altGps1;
    private float angle;/*航向*/
    /**
     * Exported in the Location extras under the key "satellites".
     */
    private int nbsat;
    private float speed;

    /**
     * Summed by addNumSatellites within one timestamp and zeroed by setTimestamp when the
     * timestamp changes.
     */
    private int numSatellites;
    private double latGps2;/*	纬度	 */
    private int quality1;
    private int quality2;/*	定位质量指标	 */
    private double lngGps2; /*	经度	*/
    private double altGps2;
    private int isOpenGps2;

    private String mode;/*	模式	A: 自主定位 D: 差分 N: 数据无效*/
    /**
     * Not reset by clear.
     */
    private String diffTime;
    private double heightAnomaly;
    private int fixMode;/*	定位类型	 1:未定位   2:二维定位   3:三维定位*/


    private boolean isVtg;/*是否是VTG语句*/
    /**
     * Keyed by the PRN from getRpn, so adding a satellite with a PRN already present replaces the
     * old entry.
     */
    private HashMap<Integer, BoardSatellite> gnssSatellitesList;//卫星信息集合
    /**
     * A list, not a set: addTrackedSatellites does not check for a PRN that is already there.
     */
    private ArrayList<Integer> satellitesPrnListInFix;//一次定位上报的信息集合

    /**
     * Only the two collections are created here; mode stays null and precision 0 until clear runs.
     */
    public BoardStatus() {
        super();
        gnssSatellitesList = new HashMap<Integer, BoardSatellite>();
        satellitesPrnListInFix = new ArrayList<Integer>();
    }

    public void addSatellite(BoardSatellite satellite) {
        gnssSatellitesList.put(satellite.getRpn(), satellite);
    }

    /**
     * Keeps only satellites whose PRN is in the given list, so an empty list removes them all.
     */
    public void clearSatellitesList(ArrayList<Integer> availableSatelliteArray) {
        // The keys are copied first so that removeSatellite does not change the map while its key
        // set is being iterated, which would throw ConcurrentModificationException.
        ArrayList<Integer> shouldBeDeletedSattellites = new ArrayList<>();
        for (Integer key : gnssSatellitesList.keySet()) {
            shouldBeDeletedSattellites.add(key);
        }

        //移除不在可用卫星集合中的元素
        for (Integer key : shouldBeDeletedSattellites) {
            if (!availableSatelliteArray.contains(key)) {
                this.removeSatellite(key);
            }
        }
    }

    /**
     * The int is boxed to an Integer key; it returns the removed satellite, or null if the PRN was
     * absent.
     */
    public BoardSatellite removeSatellite(int prn) {
        return gnssSatellitesList.remove(prn);
    }

    public BoardSatellite getSatellite(int prn) {
        return gnssSatellitesList.get(prn);
    }

    /**
     * The iterator is live over the map, so removing through it removes satellites from this
     * status.
     */
    public Iterator<Map.Entry<Integer, BoardSatellite>> getSatellitesIter() {
        return gnssSatellitesList.entrySet().iterator();
    }

    /**
     * Returns a new list each call, in HashMap iteration order; changing the list does not change
     * the map.
     */
    public ArrayList<BoardSatellite> getSatellitesList() {
        BoardSatellite[] satellitesList = new BoardSatellite[gnssSatellitesList.size()];
        gnssSatellitesList.values().toArray(satellitesList);
        ArrayList<BoardSatellite> list = new ArrayList<BoardSatellite>();
        for (int i = 0; i < satellitesList.length; i++) {
            list.add(satellitesList[i]);
        }
        return list;
    }


    public void addTrackedSatellites(int prn) {
        this.satellitesPrnListInFix.add(prn);
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes this status.
     */
    public ArrayList<Integer> getTrackedSatellites() {
        return satellitesPrnListInFix;
    }

    /**
     * The list is cleared before copying, so passing the list from getTrackedSatellites leaves it
     * empty.
     */
    public void setTrackedSatellites(ArrayList<Integer> list) {
        satellitesPrnListInFix.clear();
        for (Integer i : list) {
            satellitesPrnListInFix.add(i);
        }
    }

    public void clearTrackedSatellites() {
        satellitesPrnListInFix.clear();
    }

    /**
     * Returns 0 when either time is unset or the fix comes before the start; for example, start
     * 1000 and first fix 36000 give 35000 ms.
     */
    public long getTTFF() {
        if (this.firstFixTimestamp == 0 ||
                this.startTimestamp == 0 ||
                this.firstFixTimestamp < this.startTimestamp) {
            return 0;
        }
        return this.firstFixTimestamp - this.startTimestamp;
    }

    public long getFixTimestamp() {
        return fixTimestamp;
    }

    /**
     * Sets timestamp directly, so the numSatellites reset and the start latch in setTimestamp do
     * not run here; the value is also passed to NTP.updateTimeMills.
     */
    public void setFixTimestamp(long fixTimestamp) {
        this.timestamp = fixTimestamp;
        this.fixTimestamp = fixTimestamp;
        if (this.firstFixTimestamp == 0) {
            this.firstFixTimestamp = fixTimestamp;
        }
        NTP.updateTimeMills(fixTimestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * For example, timestamps 100, 100 and 200 keep the count through the second call and zero it
     * on the third, so GSV counts add up per epoch.
     */
    public void setTimestamp(long timestamp) {
        if (this.startTimestamp == 0) {
            this.startTimestamp = timestamp;
        }
        if (this.timestamp != timestamp) {
            numSatellites = 0;
        }
        this.timestamp = timestamp;
    }

    /**
     * The tracked-PRN list and diffTime keep their values; precision goes back to 10 and mode to
     * "N".
     */
    public void clear() {
        clearTTFF();
        this.clearSatellitesList();
        timestamp = 0;
        startTimestamp = 0;
        fixTimestamp = 0;
        precision = 10;
        PDOP = 0;
        HDOP = 0;
        VDOP = 0;

        latGps1 = 0;
        nsGps = "N";
        ewGps = "E";
        lngGps1 = 0;
        altGps1 = 0;

        quality2 = 0;
        latGps2 = 0;
        lngGps2 = 0;
        altGps2 = 0;
        isOpenGps2 = 0;

        heightAnomaly = 0;
        speed = 0;
        isVtg = false;

        angle = 0;
        nbsat = 0;
        numSatellites = 0;
        fixMode = 0;

        quality1 = 0;
        mode = "N";
    }

    public void clearTTFF() {
        this.firstFixTimestamp = 0;
    }

    public void clearSatellitesList() {
        this.gnssSatellitesList.clear();
    }

    /**
     * Builds a new Location on each call; the later setTime(fixTimestamp) replaces the
     * elapsed-realtime value, so the Location's time is the fix time.
     */
    public Location getFixLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        /* Set the timestamp to system time */
        location.setTime(SystemClock.elapsedRealtime());
        location.setLatitude(latGps1);
        location.setLongitude(lngGps1);
        // For example, precision 10 and HDOP 1.2 give an accuracy of 12; with HDOP 0 the accuracy
        // is 0.
        location.setAccuracy(precision * HDOP);
        location.setTime(fixTimestamp);
        location.setAltitude(altGps1);
        Bundle extraBundle = new Bundle();
        extraBundle.putInt("satellites", nbsat);
        location.setExtras(extraBundle); //同步卫星信息
        location.setBearing(angle);
        location.setSpeed(speed);
        return location;
    }

    // 1.纬度
    public double getLatGps1() {
        return latGps1;
    }

    public void setLatGps1(double latGps1) {
        this.latGps1 = latGps1;
    }

    // 2.南北纬
    public String getNsGps() {
        return nsGps;
    }

    public void setNsGps(String nsGps) {
        this.nsGps = nsGps;
    }

    // 4.经度
    public double getLngGps1() {
        return lngGps1;
    }

    public void setLngGps1(double lngGps1) {
        this.lngGps1 = lngGps1;
    }

    // 5.东西经
    public String getEwGps() {
        return ewGps;
    }

    public void setEwGps(String ewGps) {
        this.ewGps = ewGps;
    }

    // 9.天线离海平面的高度
    public double getAltGps1() {
        return altGps1;
    }

    public void setAltGps1(double altGps1) {
        this.altGps1 = altGps1;
    }

    // 6.定位质量指标
    public int getQuality2() {
        return quality2;
    }

    public void setQuality2(int quality2) {
        this.quality2 = quality2;
    }

    // 纬度
    public double getLatGps2() {
        return latGps2;
    }

    public void setLatGps2(double latGps2) {
        this.latGps2 = latGps2;
    }

    // 经度
    public double getLngGps2() {
        return lngGps2;
    }

    public void setLngGps2(double lngGps2) {
        this.lngGps2 = lngGps2;
    }

    // 海平面
    public double getAltGps2() {
        return altGps2;
    }

    public void setAltGps2(double altGps2) {
        this.altGps2 = altGps2;
    }

    public int getIsOpenGps2() {
        return isOpenGps2;
    }

    public void setIsOpenGps2(int isOpenGps2) {
        this.isOpenGps2 = isOpenGps2;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    // 位置精确定值
    public double getPDOP() {
        return PDOP;
    }

    public void setPDOP(float PDOP) {
        this.PDOP = PDOP;
    }

    // 水平精度
    public double getHDOP() {
        return HDOP;
    }

    public void setHDOP(float HDOP) {
        this.HDOP = HDOP;
    }

    // 垂直精度
    public double getVDOP() {
        return VDOP;
    }

    public void setVDOP(float VDOP) {
        this.VDOP = VDOP;
    }

    // 10.天线高程异常
    public double getHeightAnomaly() {
        return heightAnomaly;
    }

    public void setHeightAnomaly(double Ht) {
        this.heightAnomaly = Ht;
    }

    // 速度
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // 是否是VTG语句来获得的速度
    public boolean isVtg() {
        return isVtg;
    }

    public void setVtg(boolean vtg) {
        isVtg = vtg;
    }

    // 航向
    public double getBearing() {
        return angle;
    }

    public void setBearing(float angle) {
        this.angle = angle;
    }

    // 定位动态状态
    public int getQuality1() {
        return quality1;
    }

    public void setQuality1(int quality) {
        this.quality1 = quality;
    }

    // 定位卫星数
    public int getNbSat() {
        return nbsat;
    }

    public void setNbSat(int nbsat) {
        this.nbsat = nbsat;
    }

    // 模式
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    //从GSV语句获得的卫星数量
    public int getNumSatellites() {
        return numSatellites;
    }

    public void setNumSatellites(int numSatellites) {
        this.numSatellites = numSatellites;
    }

    /**
     * Adds to the count for the current timestamp until setTimestamp sees a new one.
     */
    public void addNumSatellites(int addNum) {
        this.numSatellites += addNum;
    }

    // 定位类型
    public int getFixMode() {
        return fixMode;
    }

    public void setFixMode(int fixMode) {
        this.fixMode = fixMode;
    }

    //差分时间
    public String getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }
}
