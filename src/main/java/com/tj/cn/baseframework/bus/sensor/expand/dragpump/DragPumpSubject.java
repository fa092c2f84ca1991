/*
 * Passes one drag pump reading to the registered DragPumpObserver instances by wrapping the call
 * in an ObserverNotify handed to notifySubject; the working time arrives widened from long to
 * float.
 */
package com.tj.cn.baseframework.bus.sensor.expand.dragpump;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class DragPumpSubject extends Subject<DragPumpObserver> {
    public void notifyDragPumpData(final float perfusion, final float timetemp,final float electirc){
        notifySubject(new ObserverNotify<DragPumpObserver>() {
            @Override
            public void notify(DragPumpObserver observer) {
                observer.notifyDragPumpData(perfusion,timetemp,electirc);
            }
        });
    }
}
