/*
 * Decodes CAN frames from another inclinometer, dispatched by COB-ID function as in
 * PMTSCANInclination. The angle fields here are unsigned and shifted by fixed amounts, and 0x700
 * status bytes follow a different mapping.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 自创的 can 倾角仪，数值单位 0.01
 */
public class ZCCANInclination extends MultiSensorStrategy {
    private static final String TAG = "ZCCANInclination";

    public ZCCANInclination(InclinationParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            InclinationParserCallback mCallback = (InclinationParserCallback) getCallback();
            CanWrapper canWrapper = (CanWrapper) wrapper;
            COBID mCobid = new COBID(canWrapper.getCanId());
            int node_id = mCobid.getNode_ID();
            switch (mCobid.getFunction_ID()) {
                case 0x180:
                    // Each field is read unsigned and scaled by 0.01; X is then raised by 90 and Y
                    // lowered by 90. A raw 9000 gives 180 for X and 0 for Y, and a raw 0 gives 90
                    // and -90. Z is reported as 0.
                    byte[] bytes = canWrapper.getData();
                    float mm_x = (float) (((bytes[1] &0xff) << 8 | (bytes[0] &0xff)) * 0.01 + 90);
                    float mm_y = (float) (((bytes[3] &0xff) << 8 | (bytes[2] &0xff)) * 0.01 - 90 );
                    if (mCallback != null) {
                        mCallback.nodeWork(node_id, mm_x, mm_y, 0);
                    }
                    return true;
                case 0x700:
                    // Here 0x7f maps to nodePre, 0x05 to nodeStart and 0x04 to nodeStop. Unknown
                    // status bytes are ignored, yet the frame still returns true.
                    switch (canWrapper.getData()[0]) {
                        case 0x7f:
                            if (mCallback != null) {
                                mCallback.nodePre(node_id);
                            }
                            break;
                        case 0x05:
                            if (mCallback != null) {
                                mCallback.nodeStart(node_id);
                            }
                            break;
                        case 0x04:
                            if (mCallback != null) {
                                mCallback.nodeStop(node_id);
                            }
                            break;
                        default:break;
                    }
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}
