package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * One satellite from a GSV sentence: PRN, elevation and azimuth in degrees, signal to noise
 * ratio in dB-Hz (0 when not tracked) and the talker of the sentence ("GP" GPS, "BD"/"GB"
 * BeiDou, "GL" GLONASS, "GA" Galileo, "GN" mixed).
 */
public class SatelliteEntity {
    public int mPrn;
    public int mElevation;
    public int mAzimuth;
    public int mSnr;
    public String mTalker;

    public SatelliteEntity(int mPrn, int mElevation, int mAzimuth, int mSnr, String mTalker) {
        this.mPrn = mPrn;
        this.mElevation = mElevation;
        this.mAzimuth = mAzimuth;
        this.mSnr = mSnr;
        this.mTalker = mTalker;
    }

    @Override
    public String toString() {
        return "SatelliteEntity{" +
                "mPrn=" + mPrn +
                ", mElevation=" + mElevation +
                ", mAzimuth=" + mAzimuth +
                ", mSnr=" + mSnr +
                ", mTalker='" + mTalker + '\'' +
                '}';
    }
}
