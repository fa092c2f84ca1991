/*
 * Forwards data streams from an SdkCorsServer device to the "ENCODER" device of an EncoderServer.
 * bindSrcObserver stores the source server and attaches an observer under TAG, and bindDstObserver
 * stores the target. Streams are dropped if they arrive before the target is bound or after it is
 * unbound, or if no "ENCODER" device exists. The unbind methods detach by the same TAG, and
 * unBindDstObserver also clears the target reference.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

public class DiffANTOutputBridge extends SensorSeverBridge {

    private static final String TAG = "DiffANTOutputBridge";
    private EncoderServer encoderServer;
    private SdkCorsServer sdkCorsServer;

    public DiffANTOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer srcSS) {
        // The cast throws ClassCastException if the source is not an SdkCorsServer.
        this.sdkCorsServer = (SdkCorsServer) srcSS;
        //获取差分服务发送的数据流并转发
        SensorDeviceObserver sbo = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                final String bridgeKey = DiffANTOutputBridge.this.getKey();
                // The expected source keeper is derived from this bridge's own key on every
                // notification; only streams whose device key equals it are forwarded.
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
        };
        sdkCorsServer.bindDeviceObserver(TAG, sbo);
    }

    @Override
    public void bindDstObserver(SensorServer srcSS) {
        this.encoderServer = (EncoderServer) srcSS;
    }

    @Override
    public void unBindSrcObserver(SensorServer srcSS) {
        srcSS.unBindDeviceObserver(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer srcSS) {
        srcSS.unBindSubject(TAG);
        // After this, new streams fail the null check and are dropped.
        this.encoderServer = null;
    }
}
