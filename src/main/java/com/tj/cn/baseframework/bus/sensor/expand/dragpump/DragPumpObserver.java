package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the drag pump values from DragPumpSubject. Empty defaults let observers
 * override only what they use.
 */
public class DragPumpObserver implements Observer {

    public void notifyDragPumpData(float perfusion, float time, float electric) {
    }
}
