package com.tj.cn.baseframework.bus.mould;

/**
 * Receives every mould track that MouldComponent computes from an RTK-fixed board track.
 */
public interface MouldObserver {

    void mouldTrackNotify(MouldTrack mouldTrack);
}
