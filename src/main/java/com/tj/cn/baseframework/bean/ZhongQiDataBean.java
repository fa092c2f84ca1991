/*
 * Plain holder for one hole's construction record: where it is, its start time and total time,
 * depth, verticality, filling volume and pressure, lift speed, a step number, crew and current.
 * Values are only stored and returned through getters and setters; nothing is validated, converted
 * or serialized here. Fields declared after the first accessors are still ordinary instance
 * fields, so declaration order has no effect.
 */
package com.tj.cn.baseframework.bean;

public class ZhongQiDataBean {
    /**
     * Kept as an opaque string and passed through unchanged.
     */
    private String randomcode;
    public String getRandomcode() {
        return randomcode;
    }

    public void setRandomcode(String randomcode) {
        this.randomcode = randomcode;
    }

    public String getPileNo() {
        return pileNo;
    }

    public void setPileNo(String pileNo) {
        this.pileNo = pileNo;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    /**
     * Identifiers are strings, with no numeric parsing or format check.
     */
    private String pileNo;
    private String UUID;
    /**
     * Held as text rather than a millisecond count, so the caller decides its format.
     */
    private String timestamp; //本孔起始时间
    /**
     * Whole minutes only; any fraction is lost when the caller converts to int.
     */
    private int totalTime;//本孔总耗时（分钟）
    private double lat;//纬度
    private double lon;//经度
    private float drillingDepth;//本孔钻孔深度（m）
    private float verticality;//本孔垂直度
    private float fillingVolume;//本孔灌注量累积值
    private float pressure;//本孔灌注量压力
    private float jetliftspeed;//提升速度(m/h)
    private int OrderNum;//开孔序号  开1 扩2 清孔3 提钻4 测井5
    private String holePeople;//本孔施工人员
    private float electric;//电流
    private float fillingVolumeMinute;//本分钟灌注量

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getDrillingDepth() {
        return drillingDepth;
    }

    public void setDrillingDepth(float drillingDepth) {
        this.drillingDepth = drillingDepth;
    }

    public float getVerticality() {
        return verticality;
    }

    public void setVerticality(float verticality) {
        this.verticality = verticality;
    }

    public float getFillingVolume() {
        return fillingVolume;
    }

    public void setFillingVolume(float fillingVolume) {
        this.fillingVolume = fillingVolume;
    }

    public float getPressure() {
        return pressure;
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
    }

    public float getJetliftspeed() {
        return jetliftspeed;
    }

    public void setJetliftspeed(float jetliftspeed) {
        this.jetliftspeed = jetliftspeed;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    /**
     * No this. prefix is needed because the field name starts with an upper-case letter and the
     * parameter does not.
     */
    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public String getHolePeople() {
        return holePeople;
    }

    public void setHolePeople(String holePeople) {
        this.holePeople = holePeople;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    public float getFillingVolumeMinute() {
        return fillingVolumeMinute;
    }

    public void setFillingVolumeMinute(float fillingVolumeMinute) {
        this.fillingVolumeMinute = fillingVolumeMinute;
    }
}
