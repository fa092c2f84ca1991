package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Receives the corrected X, Y and Z angles in degrees and the tilt in percent.
 */
public class InclinationObserver implements Observer {

    public void notifyAngle(float degreeX, float degreeY, float degreeZ, float vertical) {
    }
}
