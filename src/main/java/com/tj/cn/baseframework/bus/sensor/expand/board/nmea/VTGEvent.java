package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Course and speed from a VTG sentence: true course in degrees and speed over ground in km/h.
 */
public class VTGEvent {
    public double mCourse;
    public double mSpeed;

    public VTGEvent(double mCourse, double mSpeed) {
        this.mCourse = mCourse;
        this.mSpeed = mSpeed;
    }
}
