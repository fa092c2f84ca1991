/*
 * Forwards raw data streams from one CrosServer device to the "RADIO" device of a RadioServer.
 * Binding the source registers a stream observer on the CrosServer under TAG. Binding the
 * destination only stores the RadioServer, which that observer reads on every stream. Streams are
 * dropped while no RadioServer is stored.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;

public class NetDiffOutputBridge extends SensorSeverBridge {

    private static final String TAG = "NetDiffOutputBridge";
    private CrosServer crosServer;

    private RadioServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        this.crosServer = (CrosServer) server;
        SensorDeviceObserver crosObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                String bridgeKey = getKey();
                // The source keeper key comes from this bridge's key (bridge first, then keeper);
                // only streams from that device are written to the radio.
                String srcBridge = Generator.decodeSrcBridge(bridgeKey);
                String srcKeeper = Generator.decodeSrcKeeper(srcBridge);
                String dev = deviceStream.getDeviceKey();

                if (dev.equals(srcKeeper) && radioServer != null) {
                    SensorDevice radioDevice = radioServer.getDevice("RADIO");
                    if (radioDevice != null) {
                        radioDevice.blockWrite(deviceStream.getWrapper());
                    }
                }
            }
        };

        this.crosServer.bindDeviceObserver(TAG, crosObserver);
    }

    @Override
    public void bindDstObserver(SensorServer server) {
        // Storing the reference is all it takes to activate forwarding, since the source observer
        // reads this field on every stream.
        radioServer = (RadioServer) server;
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        // Uses the server passed in and removes the TAG observer from it, which stops forwarding
        // at the source.
        this.crosServer = (CrosServer) server;
        this.crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        radioServer = null;
    }

}
