/*
 * Carries satellites from GSV sentences, keyed by PRN, and/or the count of satellites in view. The
 * count-only constructor sets the map to null, so readers must check it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

public class GSVMapEvent {
    //SatelliteEntity.PRN 为key值存储在map中
    public HashMap<Integer, SatelliteEntity> mMap;

    //可视卫星数
    public int mSeenSatNum = 0;

    public GSVMapEvent(HashMap<Integer, SatelliteEntity> mMap) {
        this.mMap = mMap;
    }

    public GSVMapEvent(int mSeenSatNum) {
        mMap = null;
        this.mSeenSatNum = mSeenSatNum;
    }

    public GSVMapEvent(int mSeenSatNum, HashMap<Integer, SatelliteEntity> mMap) {
        this.mSeenSatNum = mSeenSatNum;
        this.mMap = mMap;
    }
}
