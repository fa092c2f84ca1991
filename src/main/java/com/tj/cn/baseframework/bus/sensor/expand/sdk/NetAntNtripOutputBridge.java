/*
 * Forwards streams from a CrosServer device to the "ENCODER" device of an EncoderServer.
 * bindSrcObserver casts and stores the source, then attaches an observer under TAG. That observer
 * accepts only streams whose device key matches the keeper decoded from this bridge's key.
 * bindDstObserver sets the target; before that, and after unBindDstObserver, streams are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;

public class NetAntNtripOutputBridge extends SensorSeverBridge {

    private static final String TAG = "NetAntNtripOutputBridge";
    private EncoderServer encoderServer;
    private CrosServer crosServer;

    public NetAntNtripOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer srcSS) {
        this.crosServer = (CrosServer) srcSS;
        this.crosServer.bindDeviceObserver(TAG, new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                final String bridgeKey = NetAntNtripOutputBridge.this.getKey();
                final String src = Generator.decodeSrcBridge(bridgeKey);
                final String srcKeeper = Generator.decodeSrcKeeper(src);
                String deviceKey = sensorDeviceStream.getDeviceKey();
                if (deviceKey.equals(srcKeeper)) {
                    if (encoderServer != null) {
                        SensorDevice sensorDevice = encoderServer.getDevice("ENCODER");
                        if (sensorDevice != null) {
                            sensorDevice.blockWrite(sensorDeviceStream.getWrapper());
                        }
                    }
                }
            }
        });
    }

    @Override
    public void unBindSrcObserver(SensorServer srcSS) {
        // The stored source is replaced by the argument before detaching, so the TAG observer is
        // removed from whichever CrosServer is passed, and any other server type makes the cast
        // throw.
        this.crosServer = (CrosServer) srcSS;
        this.crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer srcSS) {
        this.encoderServer = (EncoderServer) srcSS;
    }

    @Override
    public void unBindDstObserver(SensorServer srcSS) {
        // Only the reference is cleared; unlike the other bridges, no unBindSubject call is made
        // on the passed server.
        this.encoderServer = null;
    }
}
