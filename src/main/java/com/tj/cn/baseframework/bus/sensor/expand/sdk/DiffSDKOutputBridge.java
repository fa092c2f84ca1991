/*
 * Relays streams from an SdkCorsServer device to the "RADIO" device that RadioServer registers for
 * serial-port transport. bindSrcObserver attaches the source observer under TAG, and
 * unBindSrcObserver removes it. bindDstObserver sets the radio target and unBindDstObserver clears
 * it, also calling unBindSubject with TAG on the passed server. Binding order does not matter, but
 * anything received while the target is unset is discarded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

public class DiffSDKOutputBridge extends SensorSeverBridge {

    private static final String TAG = "DiffSDKOutputBridge";
    private RadioServer radioServer;
    private SdkCorsServer sdkCorsServer;

    public DiffSDKOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer srcSS) {
        this.sdkCorsServer = (SdkCorsServer) srcSS;
        //获取差分服务发送的数据流并转发
        SensorDeviceObserver sbo = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                final String bridgeKey = DiffSDKOutputBridge.this.getKey();
                final String src = Generator.decodeSrcBridge(bridgeKey);
                // These values are decoded from the bridge key on each call: the bridge key yields
                // a source part, and that part yields the keeper that a stream's device key must
                // equal to be forwarded.
                final String srcKeeper = Generator.decodeSrcKeeper(src);
                String deviceKey = sensorDeviceStream.getDeviceKey();
                if (deviceKey.equals(srcKeeper)) {
                    if (radioServer != null) {
                        // The null check covers a RadioServer with no "RADIO" device registered,
                        // such as one built for a non-serial transport.
                        SensorDevice sensorDevice = radioServer.getDevice("RADIO");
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
        this.radioServer = (RadioServer) srcSS;
    }

    @Override
    public void unBindSrcObserver(SensorServer srcSS) {
        srcSS.unBindDeviceObserver(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer srcSS) {
        srcSS.unBindSubject(TAG);
        this.radioServer = null;
    }
}
