/*
 * Relays each GGA sentence from a BoardServer to the "NTRIP" device of a CrosServer. The source
 * binding subscribes to the board's GGA notifications. The destination binding stores the
 * CrosServer and watches its device states to set or clear isRec. The GGA observer writes only
 * when both the stored CrosServer and isRec allow it, so sentences that come before
 * bindDstObserver, before a usable state or after unbinding are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 把板卡输出的GGA，在NTRIP连接可用时发送给NTRIP
 */
public class NetDiffInputBridge extends SensorSeverBridge {

    private static final String TAG = "NetDiffInputBridge";
    private BoardServer boardServer;//板卡
    private CrosServer crosServer;

    /**
     * Written by the state observer and read by the GGA observer; it starts false, so no GGA is
     * sent until a RECV or CONNECT state arrives.
     */
    private AtomicBoolean isRec = new AtomicBoolean(false);

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer server) {
        this.boardServer = (BoardServer) server;
        this.boardServer.bindSubject(TAG, new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String gga) {

                if (crosServer != null && isRec.get()) {
                    SensorDevice net = crosServer.getDevice("NTRIP");
                    if (net != null) {
                        // A CRLF line ending is appended to each sentence, and getBytes uses the
                        // platform default charset.
                        String str = gga + "\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(str.getBytes());
                        net.asynWrite(byteWrapper);
                    }
                }
            }
        });

    }

    @Override
    public void bindDstObserver(SensorServer server) {
        this.crosServer = (CrosServer) server;
        SensorDeviceObserver crosObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                String bridgeKey = getKey();
                // The watched device key is decoded from this bridge's key in two steps, and
                // states from other CrosServer devices are ignored.
                String dstBridge = Generator.decodeDstBridge(bridgeKey);
                String dstKeeper = Generator.decodeDstKeeper(dstBridge);
                String dev = state.getDeviceKey();
                if (dev.equals(dstKeeper)) {
                    DeviceStateEnum deviceStateEnum = DeviceStateEnum.int2map(state.getType());
                    // RECV or CONNECT enables sending, FAIL, DISCONNECT or CLOSE disables it, and
                    // any other state leaves the flag unchanged.
                    if (deviceStateEnum == DeviceStateEnum.RECV
                            || deviceStateEnum == DeviceStateEnum.CONNECT) {
                        isRec.set(true);
                    } else if (deviceStateEnum == DeviceStateEnum.FAIL
                            || deviceStateEnum == DeviceStateEnum.DISCONNECT
                            || deviceStateEnum == DeviceStateEnum.CLOSE) {

                        isRec.set(false);
                    }
                }
            }
        };

        this.crosServer.bindDeviceObserver(TAG, crosObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer server) {
        // Like the other unbind methods, it uses the argument and removes the GGA subscription
        // registered under TAG.
        this.boardServer = (BoardServer) server;
        this.boardServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer server) {
        // The observer is removed from the stored CrosServer rather than from the argument.
        // Clearing the reference stops GGA forwarding even though isRec keeps its last value.
        this.crosServer.unBindDeviceObserver(TAG);
        this.crosServer = null;
    }
}
