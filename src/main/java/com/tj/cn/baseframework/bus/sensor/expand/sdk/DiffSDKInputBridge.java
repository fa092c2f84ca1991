/*
 * Sends each GGA sentence reported by a BoardServer to the "SDKCORS" device of an SdkCorsServer.
 * bindSrcObserver subscribes a BoardTrackObserver under TAG, and bindDstObserver stores the
 * target. Sentences are dropped while no target is bound or when the device is missing. Both
 * unbind methods call unBindSubject with the same TAG.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SdkCorsServer;

public class DiffSDKInputBridge extends SensorSeverBridge {

    private static final String TAG = "DiffSDKInputBridge";
    private BoardServer boardServer;
    private SdkCorsServer sdkCorsServer;

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer srcSS) {
        this.boardServer = (BoardServer) srcSS;
        this.boardServer.bindSubject(TAG, new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String ggaSentence) {
                if (sdkCorsServer != null) {
                    SensorDevice sensorDevice = sdkCorsServer.getDevice("SDKCORS");
                    if (sensorDevice != null) {
                        // Only the sentence text is sent: CR LF is appended and the text is
                        // encoded in the platform default charset, so a null sentence would become
                        // the text "null" followed by CR LF.
                        byte[] sendbytes = (ggaSentence + "\r\n").getBytes();
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(sendbytes);
                        sensorDevice.blockWrite(byteWrapper);
                    }
                }
            }
        });
    }

    @Override
    public void bindDstObserver(SensorServer srcSS) {
        this.sdkCorsServer = (SdkCorsServer) srcSS;
    }

    @Override
    public void unBindSrcObserver(SensorServer srcSS) {
        srcSS.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer srcSS) {
        srcSS.unBindSubject(TAG);
        // Clearing the reference stops further writes even if the source subscription remains.
        this.sdkCorsServer = null;
    }
}
