/*
 * Each notify method wraps its arguments in an anonymous ObserverNotify whose notify calls the
 * matching BoardTrackObserver method, then hands that wrapper to the inherited notifySubject,
 * which applies it to the observers. The class keeps no fields of its own, so the six methods
 * share no state. The parameters are final so the anonymous classes can capture them.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * Forwards the board's parsed sentences to every registered BoardTrackObserver.
 */
public class BoardTrackSubject extends Subject<BoardTrackObserver> {

    /**
     * The parsed entity and the raw sentence text go out together, so an observer can use the
     * parsed fields or the original text.
     */
    public void notifyGGA(final GGAEntity entity, final String gga) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.ggaNotify(entity, gga);
            }
        });
    }

    public void notifyGSV(final GSVMapEvent event) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gsvNotify(event);
            }
        });
    }

    public void notifyVTG(final VTGEvent event) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.vtgNotify(event);
            }
        });
    }

    /**
     * Observers receive the same BoardTrack reference, so a change one observer makes to it is
     * visible to the others.
     */
    public void notifyTrack(final BoardTrack track) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.trackNotify(track);
            }
        });
    }

    /**
     * As with the track, the one BoardEntity object is shared by all observers rather than given
     * to each separately.
     */
    public void notifyEntity(final BoardEntity entity) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.entityNotify(entity);
            }
        });
    }

    /**
     * The time is a primitive long, so each observer gets its own value.
     */
    public void notifyGpsTime(final long time) {
        notifySubject(new ObserverNotify<BoardTrackObserver>() {
            @Override
            public void notify(BoardTrackObserver observer) {
                observer.gpsTimeNotify(time);
            }
        });
    }
}
