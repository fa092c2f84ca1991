/*
 * Holds one rig position report as a plain bean whose fields are set one by one and read back
 * unchanged. Nothing here checks ranges or links fields to each other.
 */
package com.tj.cn.baseframework.bean;

/**
 * Location report of the rig, sent as the params of an IoT location message: fix time, position,
 * differential age, satellites, GNSS states, course angle and a sensor attribute text.
 */
public class ReqLocationDataBean {

    /**
     * Fix time kept as text; its format is set by the code that fills it.
     */
    private String dateTime;
    /**
     * Latitude and longitude are doubles with no range check, so a zero pair looks the same as one
     * that was never set.
     */
    private double lat;
    private double lon;
    private double elevation;
    private int differtime;
    private int satCount;
    /**
     * The three GNSS fields are ints whose codes are not interpreted in this class.
     */
    private int gnssLocation;
    private int gnssOrienteering;
    private int gnssHigth;
    /**
     * Stored as a double with no wrapping to a fixed range.
     */
    private double courseAngle;
    /**
     * Free text passed through as is.
     */
    private String sensorAttribute;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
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

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public int getDiffertime() {
        return differtime;
    }

    public void setDiffertime(int differtime) {
        this.differtime = differtime;
    }

    public int getSatCount() {
        return satCount;
    }

    public void setSatCount(int satCount) {
        this.satCount = satCount;
    }

    public int getGnssLocation() {
        return gnssLocation;
    }

    public void setGnssLocation(int gnssLocation) {
        this.gnssLocation = gnssLocation;
    }

    public int getGnssOrienteering() {
        return gnssOrienteering;
    }

    public void setGnssOrienteering(int gnssOrienteering) {
        this.gnssOrienteering = gnssOrienteering;
    }

    public int getGnssHigth() {
        return gnssHigth;
    }

    public void setGnssHigth(int gnssHigth) {
        this.gnssHigth = gnssHigth;
    }

    public double getCourseAngle() {
        return courseAngle;
    }

    public void setCourseAngle(double courseAngle) {
        this.courseAngle = courseAngle;
    }

    public String getSensorAttribute() {
        return sensorAttribute;
    }

    public void setSensorAttribute(String sensorAttribute) {
        this.sensorAttribute = sensorAttribute;
    }
}
