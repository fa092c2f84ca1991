package com.tj.cn.baseframework.bus.track.callback;

import com.tj.cn.baseframework.po.PilePointModel;

/**
 * Told which pile was chosen on the map; null when the choice was cleared.
 */
public interface MapViewCallBack {

    void selected(PilePointModel pilePointModel);
}
