package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * Snapshot of the board's fix, sent to observers after each GGA: fix quality of the position
 * (GGA) and of the heading, satellites used, position in degrees and metres, the fix time in
 * milliseconds (UTC) and the heading in degrees.
 */
public class BoardEntity {
    public int GpsQuality1;
    public int GpsQuality2;
    public int numSatellites;
    public double latGps1;
    public double lngGps1;
    public double altGps1;
    public long timestamp;
    public double angle;

    @Override
    public String toString() {
        return "BoardEntity{" +
                "GpsQuality1=" + GpsQuality1 +
                ", GpsQuality2=" + GpsQuality2 +
                ", numSatellites=" + numSatellites +
                ", latGps1=" + latGps1 +
                ", lngGps1=" + lngGps1 +
                ", altGps1=" + altGps1 +
                ", timestamp=" + timestamp +
                ", angle=" + angle +
                '}';
    }
}
