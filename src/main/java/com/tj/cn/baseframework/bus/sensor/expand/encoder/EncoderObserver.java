/*
 * Gives empty default handlers for encoder count, length and altitude-with-quality notifications,
 * so subclasses override only those they use.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

public class EncoderObserver implements Observer {
    public void notifyEncoder(int encoder) {
    }

    public void notifyLength(float len) {
    }
    // altGps1:当前高度
    // Qualitys:当前定位质量
    // 默认空实现
    public void NotifyHight(double altGps1, int Qualitys){
    }
}
