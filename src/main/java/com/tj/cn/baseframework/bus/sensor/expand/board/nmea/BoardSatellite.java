/*
 * Holds one satellite's PRN, elevation, azimuth and signal to noise ratio. The constructor sets
 * all four private fields, and since there are no setters they can only be read after that.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * A satellite in BoardStatus' table, keyed there by its PRN (getRpn).
 */
public class BoardSatellite {
    private int rpn;
    private int elevation;
    private int azimuth;
    private int snr;

    public BoardSatellite(int rpn, int elevation, int azimuth, int snr) {
        this.rpn = rpn;
        this.elevation = elevation;
        this.azimuth = azimuth;
        this.snr = snr;
    }

    public int getRpn() {
        return rpn;
    }

    public int getElevation() {
        return elevation;
    }

    public int getAzimuth() {
        return azimuth;
    }

    public int getSnr() {
        return snr;
    }
}
