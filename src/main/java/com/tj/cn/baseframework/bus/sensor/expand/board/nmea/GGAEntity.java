/*
 * Plain holder for the fields of one GGA position sentence. Every field is public and mutable, and
 * toString prints them all. Each constructor fills a different subset, and the rest keep their
 * defaults. The first leaves the hemispheres at N/E, and UTC time and base station empty. The
 * second adds the hemispheres. The third takes UTC time, HDOP, base station and undulation but
 * leaves mPDOP and mNbsat at 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

public class GGAEntity {

    /**
     * The hemispheres keep "N" and "E", and mHdop and mUndulation stay 0, because this constructor
     * does not set them.
     */
    public GGAEntity(double latitude, double longitude, int mGpsStatus, int mCaculateSatNum, double mHeight,
                     String mDiffTime, double mPDOP, int mNbsat) {
        mLatitude = latitude;
        mLongitude = longitude;
        this.mGpsStatus = mGpsStatus;
        this.mCaculateSatNum = mCaculateSatNum;
        this.mHeight = mHeight;
        this.mDiffTime = mDiffTime;
        this.mPDOP = mPDOP;
        this.mNbsat = mNbsat;

    }

    /**
     * @param mGpsStatus        GPS状态 0=未定位，1=非差分定位，2=差分定位，3=无效PPS，6=正在估算
     * @param mCaculateSatNum   参与计算的卫星数
     * @param mHeight           天线离海平面的高度
     * @param mDiffTime         差分时间
     */
    public GGAEntity(double mLatitude, double mLongitude, String mNthSthHemesphere, String mWstEstHemesphere,
                     int mGpsStatus, int mCaculateSatNum, double mHeight, String mDiffTime, double mPDOP, int mNbsat) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mNthSthHemesphere = mNthSthHemesphere;
        this.mWstEstHemesphere = mWstEstHemesphere;
        this.mGpsStatus = mGpsStatus;
        this.mCaculateSatNum = mCaculateSatNum;
        this.mHeight = mHeight;
        this.mDiffTime = mDiffTime;
        this.mPDOP = mPDOP;
        this.mNbsat = mNbsat;

    }

    /**
     * mPDOP and mNbsat are not set here and stay 0.
     */
    public GGAEntity(String mUtcTime, double mLatitude, double mLongitude,
                     String mNthSthHemesphere, String mWstEstHemesphere, int mGpsStatus,
                     int mCaculateSatNum, float mHdop, double mHeight,
                     String mDiffTime, String mBaseStationNum, float mUndulation) {
        this.mUtcTime = mUtcTime;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mNthSthHemesphere = mNthSthHemesphere;
        this.mWstEstHemesphere = mWstEstHemesphere;
        this.mGpsStatus = mGpsStatus;
        this.mCaculateSatNum = mCaculateSatNum;
        this.mHdop = mHdop;
        this.mHeight = mHeight;
        this.mDiffTime = mDiffTime;
        this.mBaseStationNum = mBaseStationNum;
        this.mUndulation = mUndulation;
    }

    /**
     * Field initializers run before any constructor body, so a constructor that sets a field
     * overrides its default here.
     */
    public String mUtcTime = "";
    public double mLatitude;
    public double mLongitude;
    public String mNthSthHemesphere = "N";
    public String mWstEstHemesphere = "E";
    /**
     * Uses the codes listed in the second constructor's javadoc: 0 not fixed, 1 non-differential,
     * 2 differential, 3 invalid PPS, 6 estimating.
     */
    public int mGpsStatus;
    public float mHdop = 0;
    public int mCaculateSatNum;
    public double mHeight;
    /**
     * Has no initializer, so it stays null only if a caller passes null.
     */
    public String mDiffTime;
    public String mBaseStationNum = "";
    public float mUndulation = 0;
    public double mPDOP;//位置精确定值
    public int mNbsat;//定位的卫星数

    @Override
    public String toString() {
        return "GGAEntity{" +
                "mUtcTime='" + mUtcTime + '\'' +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mNthSthHemesphere='" + mNthSthHemesphere + '\'' +
                ", mWstEstHemesphere='" + mWstEstHemesphere + '\'' +
                ", mGpsStatus=" + mGpsStatus +
                ", mCaculateSatNum=" + mCaculateSatNum +
                ", mHdop=" + mHdop +
                ", mHeight=" + mHeight +
                ", mDiffTime='" + mDiffTime + '\'' +
                ", mBaseStationNum='" + mBaseStationNum + '\'' +
                ", mUndulation=" + mUndulation +
                ", mPDOP=" + mPDOP +
                ", mNbsat=" + mNbsat +
                '}';
    }
}
