/*
 * Turns CAN frames from an inclinometer into callback events, chosen by the function part of the
 * COB-ID. 0x180 frames carry X and Y angles for nodeWork. 0x700 frames carry a status byte that is
 * mapped to nodeHeart, nodeStart or nodeStop. Other function IDs, and non-CAN wrappers, return
 * false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * can 倾角仪，数值单位 0.01
 */
public class PMTSCANInclination extends MultiSensorStrategy {
    private static final String TAG = "PMTSCANInclination";

    public PMTSCANInclination(InclinationParserCallback callback) {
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
                // Each axis is a little-endian signed 16-bit value in hundredths, not negated:
                // bytes 0xD4,0xFE give -300, so -3.00. Z is reported as 0.
                case 0x180:
                    byte[] bytes = canWrapper.getData();
                    float mm_x = ((short)((bytes[1] &0xff) << 8 | (bytes[0] &0xff)) / 100.0f);
                    float mm_y = ((short)((bytes[3] &0xff) << 8 | (bytes[2] &0xff)) / 100.0f) ;
                    if (mCallback != null) {
                        mCallback.nodeWork(node_id, mm_x, mm_y, 0);
                    }
                    return true;
                case 0x700:
                    // Status 0x00 maps to the heartbeat, 0x05 to start and 0x7f to stop; any other
                    // status is ignored, but the frame still counts as handled.
                    switch (canWrapper.getData()[0]) {
                        case 0x00:
                            if (mCallback != null) {
                                mCallback.nodeHeart(node_id);
                            }
                            break;
                        case 0x05:
                            if (mCallback != null) {
                                mCallback.nodeStart(node_id);
                            }
                            break;
                        case 0x7f:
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
