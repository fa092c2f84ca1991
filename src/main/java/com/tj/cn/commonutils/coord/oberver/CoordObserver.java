package com.tj.cn.commonutils.coord.oberver;

/**
 * Receives real-time positions from Convertor for the stream named by {@link #getType()}.
 */
public interface CoordObserver {
    /**
     * @param lon        x / longitude of the position
     * @param lat        y / latitude of the position
     * @param h          height
     * @param gpsQuality GNSS fix quality (GGA quality indicator)
     * @param angle      heading in degrees
     * @param timestamp  time of the fix in milliseconds since the epoch
     * @param type       stream the position comes from
     */
    void update(double lon, double lat, double h, int gpsQuality, float angle, long timestamp, CoordObserverType type);

    /** The stream this observer listens to. */
    CoordObserverType getType();
}
