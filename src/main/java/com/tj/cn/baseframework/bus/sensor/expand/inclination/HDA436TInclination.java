/*
 * Decodes CAN frames from one inclinometer model into X, Y and Z tilt angles and passes them to an
 * InclinationParserCallback through nodeWork. Only frames whose COB-ID function part is 0x580 are
 * consumed. Any other function ID, or a wrapper that is not a CanWrapper, returns false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * HDA436T can 角度仪，数值单位 0.01，方向取反
 */
public class HDA436TInclination extends MultiSensorStrategy {
    private static final String TAG = "HDA436TInclination";

    public HDA436TInclination(ParserCallback callback) {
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
                // Each axis is a little-endian signed 16-bit value in hundredths, then negated:
                // bytes 0x2C,0x01 give 300, so 3.00, reported as -3.00. The data array must hold
                // at least eight bytes.
                case 0x580:
                    byte[] bytes = canWrapper.getData();
                    // A non-zero eighth byte skips the callback, but the frame still returns true
                    // as handled.
                    if (bytes[7] == 0) {
                        float mm_x = ((short)((bytes[1] &0xff) << 8 | (bytes[0] &0xff)) / 100.0f) * -1.0f;
                        float mm_y = ((short)((bytes[3] &0xff) << 8 | (bytes[2] &0xff)) / 100.0f) * -1.0f;
                        float mm_z = ((short)((bytes[5] &0xff) << 8 | (bytes[4] &0xff)) / 100.0f) * -1.0f;
                        if (mCallback != null) {
                            mCallback.nodeWork(node_id, mm_x, mm_y, mm_z);
                        }
                    }
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }
}
