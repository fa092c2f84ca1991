/*
 * Forwards raw data streams from one CrosServer device to the "TRANS" device of a TransServer.
 * Binding the source registers an observer on the CrosServer under TAG. Binding the destination
 * only stores the TransServer, which the observer reads on every stream. Streams that arrive while
 * no TransServer is stored are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.trans.TransServer;

public class DiffTransBridge extends SensorSeverBridge {

    private final static String TAG = "DiffTransBridge";

    private CrosServer crosServer;

    private TransServer transServer;

    public DiffTransBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        this.crosServer = (CrosServer) server;
        SensorDeviceObserver crosObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream deviceStream) {
                // The source device key is decoded from this bridge's key in two steps, bridge
                // then keeper; streams from any other CrosServer device are ignored.
                String bridgeKey = getKey();
                String srcBridge = Generator.decodeSrcBridge(bridgeKey);
                String srcKeeper = Generator.decodeSrcKeeper(srcBridge);
                String dev = deviceStream.getDeviceKey();

                if (dev.equals(srcKeeper) && transServer != null) {
                    SensorDevice transDevice = transServer.getDevice("TRANS");
                    if (transDevice != null) {
                        // blockWrite hands over the received wrapper unchanged.
                        transDevice.blockWrite(deviceStream.getWrapper());
                    }
                }
            }
        };

        this.crosServer.bindDeviceObserver(TAG, crosObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        // Takes the server passed in, not the one stored at bind time, and removes the observer
        // registered under TAG from it.
        this.crosServer = (CrosServer) server;
        this.crosServer.unBindDeviceObserver(TAG);
    }


    @Override
    public void bindDstObserver(SensorServer server) {
        transServer = (TransServer) server;

    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        // Clearing the reference makes the source observer drop later streams while it stays
        // registered.
        transServer = null;
    }
}
