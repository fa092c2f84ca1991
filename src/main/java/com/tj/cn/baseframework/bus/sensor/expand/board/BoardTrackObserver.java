package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * Receives what BoardServer parses from the board's NMEA output. Every method is a no-op, so
 * observers override only what they use.
 */
public class BoardTrackObserver implements Observer {

    /**
     * Each GGA, with the sentence as received ("$..*hh", without CR LF).
     */
    public void ggaNotify(GGAEntity ggaEntity, String gga) {
    }

    /**
     * The satellites in view, after the last GSV sentence of a group.
     */
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
    }

    public void vtgNotify(VTGEvent vtgEvent) {
    }

    /**
     * The fix in plane coordinates, after each GGA.
     */
    public void trackNotify(BoardTrack track) {
    }

    /**
     * The fix in degrees with its quality, after each GGA.
     */
    public void entityNotify(BoardEntity entity) {
    }

    /**
     * UTC time of the GGA in milliseconds.
     */
    public void gpsTimeNotify(long time) {
    }
}
