/*
 * Carries flow values from the server to observers. Each method wraps its value in an
 * ObserverNotify and hands it to notifySubject, whose callback passes a total to notifyFmInteger2
 * and an instant value to notifyFmSmall2.
 */
package com.tj.cn.baseframework.bus.sensor.expand.flowmeter2;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 流量计的主题类
 */

public class FlowMeterSubject2 extends Subject<FlowMeterObserver2> {
    public void notifyFmInteger(final float integerValue){
       notifySubject(new ObserverNotify<FlowMeterObserver2>() {
           @Override
           public void notify(FlowMeterObserver2 flowMeterObserver) {
               flowMeterObserver.notifyFmInteger2(integerValue);
           }
       });
    }


    public void notifyFmSmall(final float smallValue){
        notifySubject(new ObserverNotify<FlowMeterObserver2>() {
            @Override
            public void notify(FlowMeterObserver2 flowMeterObserver) {
                flowMeterObserver.notifyFmSmall2(smallValue);
            }
        });
    }

}
